/*
 * Tests the feedback screen reached from settings, against the backend replacement. It covers the
 * type radio buttons and their text colours, a valid send that the backend stores with the common
 * headers before the screen closes, refusals by the screen's own checks, by the backend and on
 * network failure, and copying the service contact. send fills the phone and content fields,
 * clears earlier toasts and taps commit.
 */
package com.yk.wifi.measurement.settings;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;

import com.yk.wifi.measurement.R;
import com.yk.wifi.measurement.bean.CSFeedbackBean;
import com.yk.wifi.measurement.viewmodel.FeedbackViewModel;
import com.yk.wifi.measurement.ui.mine.CSFeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import kotlinx.coroutines.Job;

public class FeedbackTest extends BackendTest {

    private static void send(CSFeedbackActivity fb, String phone, String content) {
        ((EditText) fb.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) fb.findViewById(R.id.et_idea)).setText(content);
        // Without the reset, an earlier toast would still count as the latest and could hide a
        // send that toasted nothing.
        ShadowToast.reset();
        fb.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void aValidFeedbackIsStoredWithTheCommonHeadersAndCloses() throws Exception {
        CSFeedbackActivity fb = tap(settings(), R.id.rl_fb);
        fb.findViewById(R.id.rb_ts).performClick();
        assertEquals(2, fb.getFeedbackType());
        assertEquals(fb.getColor(R.color.text_checked), ((RadioButton) fb.findViewById(R.id.rb_ts)).getCurrentTextColor());
        assertEquals(fb.getColor(R.color.text_unchecked), ((RadioButton) fb.findViewById(R.id.rb_jy)).getCurrentTextColor());
        fb.findViewById(R.id.rb_qt).performClick();
        assertEquals(99, fb.getFeedbackType());

        send(fb, "13800138000", "  测速结果不准 ");
        // The screen finishing shows that the answer came back; until keeps the looper running
        // while the request runs on another thread.
        until(fb::isFinishing);
        Map<String, Object> f = backend.feedbacks.get(0);
        // The content arrives trimmed and the type reads back from the stored map as 99.0. The
        // deviceId must be present, and the appver header must be sent.
        assertEquals("测速结果不准 13800138000 99.0 cswfgj 1.0.0 false 100", f.get("content") + " " + f.get("contactInformation")
                + " " + f.get("feedbackType") + " " + f.get("appSource") + " " + f.get("appVersion") + " "
                + ((String) f.get("deviceId")).isEmpty() + " " + ((Map<?, ?>) f.get("headers")).get("appver"));
        // The toast carries the count the backend gives, 1 for the first stored feedback.
        assertEquals("反馈已提交（第1条），感谢您的意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalsKeepTheScreenOpenAndTheContactIsCopied() throws Exception {
        CSFeedbackActivity fb = tap(settings(), R.id.rl_fb);
        // A ten-digit number is refused as a phone number.
        send(fb, "1380013800", "内容");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        send(fb, "13800138000", "   ");
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast());
        // a feedback the backend refuses (no content), and one that fails, leave the screen open
        FeedbackViewModel vm = fb.getMViewModel();
        CSFeedbackBean bean = new CSFeedbackBean();
        bean.setContactInformation("13800138000");
        sendAndWait(vm, bean);
        bean.setContent("内容");
        backend.stop();
        sendAndWait(vm, bean);
        pass(100);
        assertFalse(fb.isFinishing());
        assertTrue(backend.feedbacks.isEmpty());

        // tv_lxkf opens a dialog whose tv_copy puts the contact number on the clipboard.
        fb.findViewById(R.id.tv_lxkf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) fb.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static void sendAndWait(FeedbackViewModel vm, CSFeedbackBean bean) {
        Job job = vm.getFeedback(bean);
        // Waits for the Job, then expects the feedback LiveData to stay null on a refusal and on a
        // failure alike.
        until(job::isCompleted);
        assertNull(vm.getFeedback().getValue());
    }
}
