/*
 * Lets the user pick a competition code and a start and end date, then opens the schedule list
 * through CricketActivity with those three values. onCreate seeds the start as today and the end
 * as seven days later, and stores both as month/day/year strings. Each date picker writes into its
 * own Calendar, rebuilds the matching string and updates its label. The competition dialog shows a
 * fixed list of codes in a grid, and a tap replaces mCompetition. Submit sends whatever the three
 * fields hold at that moment.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.schedule;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.fragment.celltick.cricket.CricketActivity;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CricketScheduleFragment extends Fragment {

  /**
   * Kept as M/d/yyyy with no zero padding, and rebuilt from startCalendar or endCalendar each time
   * a picker sets a date.
   */
  private String mStartDate;
  private String mEndDate;
  private String mCompetition;

  private TextView mTvStartDate;
  private TextView mTvEndDate;
  private TextView mTvLeagues;

  /**
   * Hold the chosen dates so each picker opens on the last value set rather than on today.
   */
  private Calendar startCalendar;
  private Calendar endCalendar;

  public static CricketScheduleFragment newInstance() {
    Bundle args = new Bundle();
    CricketScheduleFragment fragment = new CricketScheduleFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startCalendar = Calendar.getInstance();
    endCalendar = Calendar.getInstance();
    int day = startCalendar.get(Calendar.DAY_OF_MONTH);
    // Calendar is lenient by default, so a day past the month end rolls forward: day 28 of a
    // 31-day month plus 7 gives 35, which becomes day 4 of the next month.
    endCalendar.set(Calendar.DAY_OF_MONTH, day + 7);
    // Evaluation runs left to right, so MONTH + 1 is added as numbers before the first "/" turns
    // the rest into concatenation; MONTH is zero-based, so month index 2 with day 5 yields "3/5/"
    // followed by the year.
    mStartDate = startCalendar.get(Calendar.MONTH) + 1
        + "/"
        + startCalendar.get(Calendar.DAY_OF_MONTH)
        + "/"
        + startCalendar.get(Calendar.YEAR);

    mEndDate = endCalendar.get(Calendar.MONTH) + 1
        + "/"
        + endCalendar.get(Calendar.DAY_OF_MONTH)
        + "/"
        + endCalendar.get(Calendar.YEAR);

    // The default is also the first entry of getCompetitionData.
    mCompetition = "CWC";
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_cricket_schedule, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mTvStartDate = view.findViewById(R.id.tv_start_date);
    mTvEndDate = view.findViewById(R.id.tv_end_date);
    mTvLeagues = view.findViewById(R.id.tv_leagues);
    // The labels are filled from fields set in onCreate, which runs before the view exists.
    mTvLeagues.setText(mCompetition);


    view.findViewById(R.id.container_start_date).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showStartDataPicker();
      }
    });

    view.findViewById(R.id.container_end_date).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showEndDataPicker();
      }
    });

    view.findViewById(R.id.container_competition).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showCompetition();
      }
    });

    view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Records analytics event VD_210 through UmengEvent before opening the list.
        UmengEvent.event(v.getContext(), "VD_210");
        CricketActivity.startActivityForScheduleList(v.getContext(), mCompetition, mStartDate,
            mEndDate);
      }
    });

    mTvStartDate.setText(mStartDate);
    mTvEndDate.setText(mEndDate);
  }

  private void showEndDataPicker() {
    int year = endCalendar.get(Calendar.YEAR);
    int month = endCalendar.get(Calendar.MONTH);
    int day = endCalendar.get(Calendar.DAY_OF_MONTH);

    // DatePickerDialog uses zero-based months like Calendar, so values pass straight through in
    // both directions.
    DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The Calendar is updated first, and the string is then rebuilt from it rather than from
        // the picker arguments.
        setDate(endCalendar, year, month, dayOfMonth);
        mEndDate = endCalendar.get(Calendar.MONTH)
            + 1
            + "/"
            + endCalendar.get(Calendar.DAY_OF_MONTH)
            + "/"
            + endCalendar.get(Calendar.YEAR);
        mTvEndDate.setText(mEndDate);
      }
    }, year, month, day);

    dialog.show();
  }

  private void showStartDataPicker() {
    int year = startCalendar.get(Calendar.YEAR);
    int month = startCalendar.get(Calendar.MONTH);
    int day = startCalendar.get(Calendar.DAY_OF_MONTH);

    DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        setDate(startCalendar, year, month, dayOfMonth);
        mStartDate = startCalendar.get(Calendar.MONTH)
            + 1
            + "/"
            + startCalendar.get(Calendar.DAY_OF_MONTH)
            + "/"
            + startCalendar.get(Calendar.YEAR);
        mTvStartDate.setText(mStartDate);
      }
    }, year, month, day);

    dialog.show();
  }

  /**
   * Only the year, month and day change, and the time of day stays as Calendar.getInstance set it.
   */
  private void setDate(Calendar calendar, int year, int month, int dayOfMonth) {
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
  }

  private void showCompetition() {
    // The dialog is created with no content; its window content is replaced after show.
    final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

    ArrayList<String> data = getCompetitionData();

    RecyclerView recyclerView = new RecyclerView(getContext());
    recyclerView.setBackgroundResource(R.drawable.shape_dialog_white_bg);
    // Four columns, so the 15 codes fill three rows of four and three cells of a fourth row.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    CompetitionAdapter adapter = new CompetitionAdapter(data);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        // The instanceof test also rejects null, and the dialog is dismissed on every tap, even
        // when the selection is not applied.
        if (item != null && item instanceof String) {
          mCompetition = (String) item;
          mTvLeagues.setText(mCompetition);
        }
        dialog.dismiss();
      }
    });

    // The window content is set after show, replacing the layout the dialog builds when first
    // shown; the transparent background lets the RecyclerView's shape drawable form the visible
    // edges.
    dialog.show();
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setContentView(recyclerView);
  }

  /**
   * Returns a new list on each call with 15 fixed codes in display order.
   */
  private ArrayList<String> getCompetitionData() {
    ArrayList<String> result = new ArrayList<>();

    result.add("CWC");
    result.add("DPL");
    result.add("CSA");
    result.add("IWC");
    result.add("ICC");

    result.add("IPL");
    result.add("BPL");
    result.add("ACA");
    result.add("MTN");
    result.add("MSL");

    result.add("4DS");
    result.add("TWC");
    result.add("BCL");
    result.add("NCL");
    result.add("CAC");

    return result;
  }

  /**
   * Shows each code in the text1 view of the platform's simple_list_item_1 layout.
   */
  private class CompetitionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public CompetitionAdapter(List<String> data) {
      super(android.R.layout.simple_list_item_1, data);
    }

    @Override protected void convert(BaseViewHolder helper, String item) {
      helper.setText(android.R.id.text1, item);
    }
  }
}
