/*
 * Drives phone login and profile editing against a local DownloaderServer, capturing System.out
 * because the server prints each sign-in code there. The helpers chain in order. openMain starts
 * splash, then the main screen, and registers a user. openLogin goes through the Me tab to
 * LoginActivity. next types a number and builds the code screen from the started intent.
 * printedCode reads the four-digit code from the captured console, and enterCode fills the boxes
 * and submits. Each helper starts from the activity the previous one returned. The console buffer
 * is an instance field, so every test begins with an empty one.
 */
package privavo.com.android.vidlike.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.SplashActivity1;
import privavo.com.android.vidlike.entity.UserInfor;
import privavo.com.android.vidlike.logic.AccountLogic;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.view.FocusPhoneCode;
import privavo.server.DownloaderServer;

/**
 * Logging in by phone from the Me tab with the code the server prints on its console, the
 * resend countdown, a wrong code refused, and a new name and portrait saved from EditUserInfoActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private DownloaderServer server;
    /**
     * The real stdout, kept so tearDown can put it back.
     */
    private PrintStream stdout;
    /** The server's console, where the sign-in code is "sent". */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // Set before the server starts; the login screen is later expected to default to +91 and
        // India.
        System.setProperty("downloader.areaCodes", "IN=91,GB=44");
        server = LocalSite.startDownloaderServer();
        stdout = System.out;
        // Autoflush pushes each printed line into the buffer at once, so printedCode can read a
        // code as soon as next() returns.
        System.setOut(new PrintStream(console, true));
        // as in a new process: no code sent yet
        AccountLogic.getInstance().setPhoneCode(false);
    }

    @After
    public void tearDown() {
        // Without this, all later output in the test JVM would go into this test's buffer.
        System.setOut(stdout);
        server.stop();
    }

    @Test
    public void thePrintedCodeLogsInAndTheMeTabShowsTheUser() throws Exception {
        AppMainActivity main = openMain();
        // Each test uses its own number, so the regex in printedCode matches only the code sent
        // for that number.
        InputPhoneCodeActivity codeScreen = enterNumber(main, "5550100");
        enterCode(codeScreen, printedCode("5550100"));
        // Retrofit answers on its own thread here: the refresh event reaches the main looper
        // after the screen has finished, so the name is waited for.
        TextView name = main.findViewById(R.id.tv_me_name);
        waitFor(() -> "5550100".equals(name.getText().toString()));
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void theResendLabelCountsDownThenANewNumberGetsANewCode() throws Exception {
        LoginActivity login = openLogin(openMain());
        InputPhoneCodeActivity codeScreen = next(login, "5550102");
        TextView resend = codeScreen.findViewById(R.id.text_time);
        // the first tick may come before the screen listens: the next one is a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While counting, the label ends with a seconds count in parentheses, for example "
        // (59s)", and stays disabled.
        assertTrue(resend.getText().toString().matches(".* \\(\\d+s\\)"));
        assertFalse(resend.isEnabled());
        // Advancing the paused main looper by 60 more seconds runs the countdown out with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(codeScreen.getString(R.string.get_phone_code_again), resend.getText().toString());
        assertTrue(resend.isEnabled());

        // back to fix the number: Next sends a code for the new one
        codeScreen.findViewById(R.id.image_title_left).performClick();
        next(login, "5550103");
        // printedCode fails unless a line for 5550103 was printed, which proves Next sent a fresh
        // code for the changed number.
        printedCode("5550103");
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        InputPhoneCodeActivity codeScreen = enterNumber(openMain(), "5550101");
        // The wrong code always differs from the real one: if the real code starts with 0, "1111"
        // differs in the first digit; otherwise "0000" does.
        String wrong = printedCode("5550101").startsWith("0") ? "1111" : "0000";
        // Cleared so a toast from an earlier step cannot be mistaken for the server's refusal.
        ShadowToast.reset();
        enterCode(codeScreen, wrong);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(DownloaderServer.MSG_WRONG_CODE, ShadowToast.getTextOfLatestToast());
        assertFalse(codeScreen.isFinishing());
        assertFalse(AccountLogic.getInstance().isLogin());
    }

    @Test
    public void editUserInfoSavesANewNameAndAPortrait() throws Exception {
        LocalSite.registerUser();
        // Logs in through the third-party path with the name "Ann", giving EditUserInfoActivity a
        // logged-in account to edit.
        AccountLogic.getInstance().loginAppThirdPartyLogin(1, "fb-42", null, "Ann", null);
        waitFor(AccountLogic.getInstance()::isLogin);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();

        edit.findViewById(R.id.iv_user_head).performClick();
        // Tapping the portrait starts an activity for result; the test answers it with a file URI
        // instead of a real picker.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The success toast marks the portrait upload as finished before the name is changed.
        waitFor(() -> edit.getString(R.string.text_edit_head_suc).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("Ann Lee");
        edit.findViewById(R.id.tv_title_right).performClick();
        waitFor(edit::isFinishing);

        // logged out and in again: the server kept both
        AccountLogic.getInstance().loginOutApp();
        // No name is passed this time, so the name that comes back must be the one the server
        // stored.
        AccountLogic.getInstance().loginAppThirdPartyLogin(1, "fb-42", null, null, null);
        waitFor(AccountLogic.getInstance()::isLogin);
        UserInfor.ResultBean user = PrefUtil.getUserInfor().getResult();
        assertEquals("Ann Lee", user.getUserName());
        assertTrue(user.getPortrait().startsWith(server.getBaseUrl()));
        // The portrait URL is served by the local server and returns at least one byte.
        assertTrue(new URL(user.getPortrait()).openStream().readAllBytes().length > 0);
    }

    /**
     * Grants storage permissions before the splash runs, then builds the main screen from the
     * intent the splash started, as a real launch would.
     */
    private AppMainActivity openMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        LocalSite.registerUser();
        // Cleared so the next getNextStartedActivity returns only what the Me tab starts, not
        // whatever main started on launch.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Me tab -> log in -> the number -> next: the code screen. */
    private InputPhoneCodeActivity enterNumber(AppMainActivity main, String phone) throws Exception {
        return next(openLogin(main), phone);
    }

    private LoginActivity openLogin(AppMainActivity main) throws Exception {
        main.findViewById(R.id.ll_bar_me).performClick();
        main.findViewById(R.id.rl_me_user).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView areaCode = login.findViewById(R.id.edit_code);
        // The area code is filled asynchronously, so the test waits for "+91" before checking the
        // country label.
        waitFor(() -> "+91".equals(areaCode.getText().toString()));
        assertEquals("India", ((TextView) login.findViewById(R.id.text_country)).getText().toString());
        return login;
    }

    private InputPhoneCodeActivity next(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        login.findViewById(R.id.button_next).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity below still receives it
        // once the server has answered.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(InputPhoneCodeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private String printedCode(String phone) {
        // Matches "+91 <phone>: " followed by four digits; for a console line "+91 5550100: 4821"
        // it returns "4821". find takes the first match in the console.
        Matcher m = Pattern.compile("\\+91 " + phone + ": (\\d{4})").matcher(console.toString());
        assertTrue("code printed", m.find());
        return m.group(1);
    }

    private static void enterCode(InputPhoneCodeActivity screen, String code) {
        FocusPhoneCode boxes = screen.findViewById(R.id.view_code);
        // One digit per child box in order, so "4821" puts 4, 8, 2 and 1 into boxes 0 to 3; the
        // code's length decides how many boxes are filled.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        screen.findViewById(R.id.button_next).performClick();
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("portrait", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x40 ARGB image written as PNG; PNG is lossless, so the quality argument
            // has no effect.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
