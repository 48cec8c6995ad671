package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static com.daltetix.consultation.chat.ChatMessagesTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.authentication.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.backend.PusherStandIn;
import unnamed.DoctorPreferences;

/** A patient's message reaches the open chat through Pusher, also after a new sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatLiveTest {
    @Rule public TestSupport support = new TestSupport();

    @Test
    public void aPatientMessagePublishedOnTheChannelAppearsInTheOpenChat() throws Exception {
        patientWritesTo(openFirstRow());
    }

    @Test
    public void afterSignOutAndANewSignInTheChatStillGetsLiveMessages() throws Exception {
        String first = signIn();
        support.server.state().endSession(first); // signed out
        // Ending the seed session as well leaves the second sign-in's token as the only live
        // session, so the chat opened next must be using it.
        support.server.state().endSession("seed-session-asha");
        signIn();
        // The chat is opened directly by intent with the conversation id, not through Home's first
        // row.
        patientWritesTo(ChatMessagesTest.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("conversation_id", "C1001")));
    }

    private static String signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("9876543210");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // LoginActivity finishing is taken as the sign that the login succeeded and its token has
        // been saved.
        waitUntil(login::isFinishing);
        return DoctorPreferences.INSTANCE.getAccessToken();
    }

    private void patientWritesTo(ChatActivity chat) throws Exception {
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> count(messages) == 20);
        PusherStandIn pusher = PusherStandIn.shared(PusherStandIn.DEFAULT_PORT, null, null);
        // Exactly one subscriber is required; ChatMessagesTest.open closes earlier chats so that
        // their fragments leave the channel, and without that the count could stay above 1.
        waitUntil(() -> pusher.subscribers("private-conversation-C1001") == 1);

        HttpURLConnection post = (HttpURLConnection) new URL(support.server.baseUrl()
                + "/stand-in/conversations/C1001/patient_messages").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"text\":\"The fever is down today.\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        // 21 rows means the 20 loaded messages plus the new one, which sits at the last position,
        // 20.
        waitUntil(() -> count(messages) == 21);
        assertEquals("The fever is down today.",
                ((TextView) row(messages, 20).findViewById(R.id.patient_msg_txt)).getText().toString());
    }
}
