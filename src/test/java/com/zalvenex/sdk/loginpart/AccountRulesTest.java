/*
 * Checks the field errors on the register, change-password, forgot-password and bind-phone
 * screens. Local checks (mismatch, too short) show at once, while server errors show as
 * "code:message" after the reply. Each test reuses one screen across attempts by retyping its
 * fields, and it uses the AccountJobsTest helpers through a static import.
 */
package com.zalvenex.sdk.loginpart;

import static com.rentadex.TPSIN.Jobs.newPhone;
import static com.rentadex.TPSIN.Jobs.open;
import static com.rentadex.TPSIN.Jobs.type;
import static com.rentadex.TPSIN.Jobs.view;
import static com.zalvenex.sdk.loginpart.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.loginpart.ui.activity.BindMobileActivity;
import com.zalvenex.sdk.loginpart.ui.activity.ForgetPswActivity1;
import com.zalvenex.sdk.loginpart.ui.activity.ModifyPswActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserRegActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The field errors the account screens map from server codes, and their local checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    final List<JSONObject> logins = new ArrayList<>();
    Activity game;

    @Before
    public void setUp() {
        game = Jobs.startGame();
    }

    @Test
    public void registerRejectsMismatchShortAndTakenAccount() {
        // The account is registered through the network layer first, so the later UI attempt with
        // the same name collides on the server.
        String taken = newName();
        net().userRegSyn(taken, PSW);
        UserRegActivity reg = register(game, logins, newName(), PSW, PSW + "x");
        // A mismatch is caught locally, so the error can be checked right away without waiting.
        assertFieldError(reg, "robust_edittext_again_password", "robust_password_edit_cue_text", "两次输入密码不一致！");

        // A five-character password fails the local length check even when both fields match.
        type(reg, "robust_edittext_password", "abc12");
        type(reg, "robust_edittext_again_password", "abc12");
        click(reg, "robust_entry_button");
        assertFieldError(reg, "robust_edittext_password", "robust_password_edit_cue_text", "密码必须大于6位");

        type(reg, "robust_edittext_account", taken);
        type(reg, "robust_edittext_password", PSW);
        type(reg, "robust_edittext_again_password", PSW);
        click(reg, "robust_entry_button");
        // A taken name only shows once the server replies, so this waits. The account field is
        // marked, yet the message shares the password error text.
        awaitFieldError(reg, "robust_edittext_account", "robust_password_edit_cue_text", "10002:该帐号已被注册");
        // None of the three attempts reached a login.
        assertTrue(logins.isEmpty());
    }

    @Test
    public void modifyPasswordRejectsWrongOldMismatchAndShort() {
        logIn(game, logins);
        ModifyPswActivity modify = open(ModifyPswActivity.class, new Intent(game, ModifyPswActivity.class));
        type(modify, "robust_edittext_old_password", "wrong123");
        type(modify, "robust_edittext_new_password", "second123");
        type(modify, "robust_edittext_new_password_agin", "second123");
        click(modify, "robust_button_modify");
        // A wrong old password is rejected by the server, with code 20001.
        awaitFieldError(modify, "robust_edittext_old_password", "robust_password_edit_cue_text", "20001:旧密码错误");

        type(modify, "robust_edittext_old_password", PSW);
        type(modify, "robust_edittext_new_password_agin", "second124");
        click(modify, "robust_button_modify");
        // The mismatch check runs locally and marks the confirm field.
        assertFieldError(modify, "robust_edittext_new_password_agin", "robust_password_edit_cue_text", "两次输入密码不一致！");

        type(modify, "robust_edittext_new_password", "12345");
        type(modify, "robust_edittext_new_password_agin", "12345");
        click(modify, "robust_button_modify");
        // A five-character new password is reported by the server as a toast with a negative code,
        // not as a field error.
        assertEquals("-10017:密码长度必须大于6位!", ShadowToast.getTextOfLatestToast());
        // None of the three attempts started the success screen.
        assertNull(shadowOf(modify).peekNextStartedActivity());
    }

    @Test
    public void phoneErrorsOnForgetAndBindAndWrongCode() {
        // A phone bound to an account through SMS login, used below both as the registered phone
        // and as the taken phone.
        String bound = newPhone();
        net().smsVerifySyn("register", bound);
        net().smsLoginSyn(bound, Jobs.server().lastSmsCode(bound));

        ForgetPswActivity1 forget = openForget(game, logins);
        type(forget, "robust_edittext_phone_number", newPhone());
        click(forget, "robust_button_obtain_identifying_code");
        // A number bound to no account is refused when the code is requested.
        awaitFieldError(forget, "robust_edittext_phone_number", "robust_phone_number_error_cue_text", "10005:该手机号未绑定任何帐号");
        type(forget, "robust_edittext_phone_number", bound);
        type(forget, "robust_edittext_identifying_code", "123456");
        click(forget, "robust_button_next_step");
        // The forget screen shows both phone and code errors in the single phone error text,
        // marking whichever field failed.
        awaitFieldError(forget, "robust_edittext_identifying_code", "robust_phone_number_error_cue_text", "30001:验证码错误");

        // Binding needs a logged-in account, made fresh here.
        logIn(game, logins);
        BindMobileActivity bind = open(BindMobileActivity.class, new Intent(game, BindMobileActivity.class));
        type(bind, "robust_edittext_phone_number", bound);
        click(bind, "robust_button_obtain_identifying_code");
        // On the bind screen both errors go to the identifying-code error text, even when the
        // phone field is the one marked.
        awaitFieldError(bind, "robust_edittext_phone_number", "robust_identifying_code_error_cue_text", "10004:该手机号已绑定其他帐号");
        type(bind, "robust_edittext_phone_number", newPhone());
        type(bind, "robust_edittext_identifying_code", "123456");
        click(bind, "robust_button_complete");
        awaitFieldError(bind, "robust_edittext_identifying_code", "robust_identifying_code_error_cue_text", "30001:验证码错误");
    }

    /** The field has the red error frame and the screen's error text shows the message (ResponseBase.getMsg puts the server code before it). */
    static void assertFieldError(Activity screen, String field, String errorText, String message) {
        TextView error = (TextView) view(screen, errorText);
        assertEquals(message, error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        // The field's background must be a GradientDrawable. A red stroke of 0xFFD32F2F, the same
        // value as LoginJobsTest.RED, marks the field in error.
        GradientDrawable frame = (GradientDrawable) view(screen, field).getBackground();
        assertEquals(field + " marked", 0xFFD32F2F, shadowOf(frame).getStrokeColor());
    }

    static void awaitFieldError(Activity screen, String field, String errorText, String message) {
        TextView error = (TextView) view(screen, errorText);
        // Both the visibility and the exact text are required, because the same error view may
        // still show an earlier message. In the phone test, for example, it shows the 10005 error
        // before the 30001 one.
        Jobs.waitUntil(message, () -> error.getVisibility() == View.VISIBLE && message.contentEquals(error.getText()));
        assertFieldError(screen, field, errorText, message);
    }
}
