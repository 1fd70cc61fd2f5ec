/*
 * Builds the dialog's body as a white vertical LinearLayout from a layout resource and turns taps
 * on its two rows into calls on a ReverseMakeListener. The listener is set after construction, and
 * until then taps do nothing.
 */
package privavo.com.android.vidlike.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import privavo.com.android.vidlike.R;

/**
 * Content of the bottom dialog that asks where the video to reverse comes from: the album or the
 * camera.
 */
public class ReverseMakeDialog extends LinearLayout implements View.OnClickListener {

    public interface ReverseMakeListener {
        void onAlbum();

        void onCamera();
    }

    private ReverseMakeListener makeListener;

    public ReverseMakeDialog(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // attachToRoot true adds the inflated rows under this view, so the findViewById calls
        // below find them.
        LayoutInflater.from(activity).inflate(R.layout.view_reverse_make_dialog, this, true);
        findViewById(R.id.tv_reverse_album).setOnClickListener(this);
        findViewById(R.id.tv_reverse_camera).setOnClickListener(this);
    }

    public void setMakeListener(ReverseMakeListener makeListener) {
        this.makeListener = makeListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap is simply dropped, not kept for later.
        if (makeListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_reverse_album) {
            makeListener.onAlbum();
        } else if (v.getId() == R.id.tv_reverse_camera) {
            makeListener.onCamera();
        }
    }
}
