/*
 * Drives SecretConfig through its views to save a security question and answer. It then opens
 * SecretCheckActivity and checks that the activity shows the same question and accepts only the
 * exact answer. Toast texts read from ShadowToast show which branch ran, and a correct answer
 * starts GestureCreateActivity with change_flag set.
 */
package com.xd.applocks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.ui.activity.GestureCreateActivity;
import com.xd.applocks.ui.activity.SecretCheckActivity;
import com.xd.applocks.ui.activity.SecretConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What SecretConfig stores is what SecretCheckActivity asks and checks. */
@RunWith(RobolectricTestRunner.class)
public class SecretQuestionTest {

    @Test
    public void storedQuestionAndAnswerAreChecked() {
        AppLockApplication app = (AppLockApplication) RuntimeEnvironment.getApplication();
        // The wheel is moved to index 4, the fifth question, which is checked later against
        // password_question_05.
        SecretConfig config = Robolectric.buildActivity(SecretConfig.class).setup().get();
        ((AbstractWheel) config.findViewById(R.id.wv_question)).setCurrentItem(4, false);
        // Saving with an empty answer field must raise the "answer null" toast instead of the
        // "set" toast.
        config.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.password_answer_null_toast), ShadowToast.getTextOfLatestToast());
        ((EditText) config.findViewById(R.id.secretanswer)).setText("Rex");
        config.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.password_answer_set_toast), ShadowToast.getTextOfLatestToast());

        // A new activity reads the stored question, so this confirms the choice was persisted.
        SecretCheckActivity check = Robolectric.buildActivity(SecretCheckActivity.class).setup().get();
        assertEquals(app.getString(R.string.password_question_05),
                ((TextView) check.findViewById(R.id.tv_question)).getText().toString());
        EditText answer = (EditText) check.findViewById(R.id.secretanswer);
        // A lowercase "rex" is rejected while "Rex" passes, so the answer check is case-sensitive.
        answer.setText("rex");
        check.findViewById(R.id.btn_check).performClick();
        assertEquals(app.getString(R.string.lock_check_toast_error), ShadowToast.getTextOfLatestToast());
        answer.setText("Rex");
        check.findViewById(R.id.btn_check).performClick();
        // A correct answer leads to creating a new gesture, with change_flag true marking it as a
        // change.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureCreateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("change_flag", false));
    }
}
