package com.bravimex.hub.phone.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.guide.StartUpGuideActivity;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.protocol.ProtocolActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The agreement dialog on first start. */
@RunWith(HubTestRunner.class)
public class AgreementTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    @Test
    public void cancelShowsItAgainConfirmIsRemembered() throws Exception {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content_tv);
        Spanned text = (Spanned) content.getText();
        text.getSpans(22, 28, ClickableSpan.class)[0].onClick(content);
        Intent policy = shadowOf(first).getNextStartedActivity();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, policy).setup().get();
        assertEquals("隐私政策", ((TextView) protocol.findViewById(R.id.sa_protocol_title)).getText().toString());
        dialog.findViewById(R.id.dialog_cancel_tv).performClick();
        assertTrue(first.isFinishing());
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals(StartUpGuideActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        StartActivity third = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(HubLoginActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }
}
