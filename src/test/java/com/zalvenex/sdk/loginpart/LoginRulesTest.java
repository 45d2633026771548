/*
 * Drives the login screen under Robolectric and checks which input the presenters mark red for
 * each error code, and how guest fast registration reuses or replaces its cached account. The
 * first two tests open the login screen from a started game, type into views found by resource
 * name, click, and poll with Jobs.waitUntil until the outcome shows. RED and stroke come from
 * LoginJobsTest and compare a field's border colour. The third test calls fastReg directly several
 * times and changes the secure device id between calls, so its assertions depend on that call
 * order and on the account cached across calls.
 */
package com.zalvenex.sdk.loginpart;

import static com.rentadex.TPSIN.Jobs.view;
import static com.zalvenex.sdk.loginpart.LoginJobsTest.RED;
import static com.zalvenex.sdk.loginpart.LoginJobsTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.loginpart.data.info.FastRegInfo;
import com.zalvenex.sdk.loginpart.mvp.model.FastRegSuccessDataImpl;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.tools.utils.AccountCaptureTools;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules under jobs 2 to 5: which field an error code marks, and the fast-registration cache. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /** UserLoginPresenter: account codes (10001 and the local checks) mark the account, password codes the password. */
    @Test
    public void userTabMarksTheFieldTheCodeNames() {
        MainLoginActivity main = Jobs.startLogin(Jobs.startGame(), (code, data) -> { });
        ((ViewGroup) view(main, "robust_pager_indictor")).getChildAt(2).performClick();
        TextView name = (TextView) view(main, "robust_username_edittext_account");
        TextView password = (TextView) view(main, "robust_edittext_password");
        TextView error = (TextView) view(main, "robust_passowrd_error_cue_text");

        // A nanoTime suffix gives an account name the server has not seen, so the login is
        // answered with 10001.
        name.setText("nobody" + System.nanoTime());
        password.setText("secret12");
        view(main, "robust_entry_button").performClick();
        // The answer arrives later, so the test polls until the error line is shown instead of
        // asserting at once.
        Jobs.waitUntil("unknown account", () -> error.isShown());
        assertEquals("10001:帐号不存在", error.getText().toString());
        assertEquals(RED, stroke(name));
        assertNotEquals(RED, stroke(password));

        // Three characters break the local account rule, which is checked before any request; that
        // is why the click below needs no wait.
        name.setText("ab1");
        assertFalse("typing hides the error", error.isShown());
        assertNotEquals(RED, stroke(name));
        view(main, "robust_entry_button").performClick();
        assertEquals("帐户必须为大于6位,以字母开头", error.getText().toString());
        assertEquals(RED, stroke(name));

        // A valid account with a five-character password fails only the password rule, so the red
        // border moves from the account field to the password field.
        name.setText("abcdefg");
        password.setText("12345");
        view(main, "robust_entry_button").performClick();
        assertEquals("密码必须大于6位", error.getText().toString());
        assertEquals(RED, stroke(password));
        assertNotEquals(RED, stroke(name));
    }

    /** SmsLoginPresenter: a code with no field of its own (the server's phone format, 10006) is toasted. */
    @Test
    public void smsTabToastsCodesWithoutAField() {
        MainLoginActivity main = Jobs.startLogin(Jobs.startGame(), (code, data) -> { });
        TextView phone = (TextView) view(main, "robust_edittext_phone_number");
        // A number the server rejects for its format; the answer is 10006, which has no field of
        // its own.
        phone.setText("23900000000");
        view(main, "robust_button_obtain_identifying_code").performClick();
        Jobs.waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("手机号码格式不正确"));
        // The toasted failure leaves the code's error line hidden, the phone border unmarked and
        // the obtain-code button enabled again.
        assertFalse(view(main, "robust_identifying_code_error_cue_text").isShown());
        assertNotEquals(RED, stroke(phone));
        assertTrue("the button is given back", view(main, "robust_button_obtain_identifying_code").isEnabled());
    }

    /** FastRegSuccessDataImpl: the cached guest account is reused by logging in; another device id makes a new one. */
    @Test
    public void fastRegistrationCacheFollowsTheDevice() throws Exception {
        // Starting the game supplies the activity whose content resolver is used to change the
        // device id below.
        Activity game = Jobs.startGame();
        FastRegInfo first = new FastRegSuccessDataImpl().fastReg().getDataBean();
        // A second fastReg on the same device id must log into the cached account: same username
        // and password, but a new access token.
        ResponseBase<FastRegInfo> again = new FastRegSuccessDataImpl().fastReg();
        assertTrue(again.isEffective());
        assertEquals(first.getUsername(), again.getDataBean().getUsername());
        assertEquals(first.getPassword(), again.getDataBean().getPassword());
        assertNotEquals("a new session", first.getAccess_token(), again.getDataBean().getAccess_token());

        // An empty screenshot file named after the first account lets the test see whether
        // switching device deletes it.
        File shot = new File(AccountCaptureTools.SCREENSHOT_SAVE_PATH, first.getUsername() + ".png");
        shot.getParentFile().mkdirs();
        assertTrue(shot.createNewFile());
        // A fresh ANDROID_ID no longer matches the cached account, so the next fastReg registers a
        // different one.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "other" + System.nanoTime());
        FastRegInfo other = new FastRegSuccessDataImpl().fastReg().getDataBean();
        assertNotEquals(first.getUsername(), other.getUsername());
        assertFalse("the old account's screenshot is deleted", shot.exists());
        // The new account is now the cached one, so another call on the same id returns it again.
        assertEquals(other.getUsername(), new FastRegSuccessDataImpl().fastReg().getDataBean().getUsername());
    }
}
