/*
 * Joins a Twilio Video room with one local microphone track and, when the user ends the call,
 * reports it through VideoCallPresenter. joined is set only in onConnected and picks the status
 * that is sent. Ending shows progress and disables the end button until the presenter answers:
 * success returns RESULT_OK and finishes, and an error re-enables the button for another try.
 * onDestroy disconnects the room, releases the track and clears the presenter's view.
 */
package com.daltetix.consultation.twilio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.daltetix.consultation.R
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import unnamed.BaseActivity
import unnamed.DoctorPreferences
import unnamed.ErrorMessageHandler
import unnamed.VideoCallPresenter
import unnamed.VideoCallView

/**
 * The video call screen, written from its callers: ChatFragment starts it for a result with the
 * call's token and room (from /doctor/conversations/%s/video_calls); it joins the room, and ending
 * the call completes it through VideoCallPresenter and hands the outcome back to the chat as
 * "call_completion_detail".
 */
class VideoActivity : BaseActivity(), Room.Listener {

    companion object {
        /**
         * The caller's onActivityResult sees this code along with the completion result.
         */
        const val requestCode = 3456

        fun start(activity: Activity, authToken: String, room: String, roomId: String, conversationId: String) {
            val intent = Intent(activity, VideoActivity::class.java)
                .putExtra("auth_token", authToken)
                .putExtra("room_name", room)
                .putExtra("room_id", roomId)
                .putExtra("conversation_id", conversationId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Built together with the activity, so CallView, an inner class, can reach this activity's
     * views.
     */
    private val presenter = VideoCallPresenter(CallView())
    private var room: Room? = null
    private var audioTrack: LocalAudioTrack? = null
    private var joined = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        presenter.createInteractor()
        val track = LocalAudioTrack.create(this, true)
        audioTrack = track
        // The token and room name come from the extras that start puts in, and an absent extra
        // reads as null.
        val options = ConnectOptions.Builder(intent.getStringExtra("auth_token"))
            .roomName(intent.getStringExtra("room_name"))
            .audioTracks(listOf(track))
            .build()
        // connect returns the Room at once; whether it joined arrives later through onConnected or
        // onConnectFailure.
        room = Video.connect(this, options, this)
        findViewById<TextView>(R.id.room_status).text = getString(R.string.video_connecting)
        findViewById<Button>(R.id.mute).setOnClickListener {
            // Flips the track, then labels the button with the next action: an enabled track shows
            // mute, a disabled one shows unmute.
            track.enable(!track.isEnabled)
            (it as Button).setText(if (track.isEnabled) R.string.video_mute else R.string.video_unmute)
        }
        findViewById<Button>(R.id.end_call).setOnClickListener { endCall() }
    }

    /** Leaves the room and completes the call: "completed" once joined, else "not_connected". */
    private fun endCall() {
        room?.disconnect()
        // Progress shows and the button stays disabled until the presenter answers, so
        // onBackPressed cannot send a second completion in the meantime.
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        findViewById<Button>(R.id.end_call).isEnabled = false
        // A call ended before onConnected, including after a connect failure, is reported as
        // "not_connected".
        presenter.completeVideoCall(intent.getStringExtra("room_id"), if (joined) "completed" else "not_connected")
    }

    override fun onBackPressed() {
        // Back never closes the screen directly: it ends the call, and does nothing while a
        // completion is pending.
        if (findViewById<Button>(R.id.end_call).isEnabled) endCall()
    }

    override fun onDestroy() {
        room?.disconnect()
        audioTrack?.release()
        presenter.view = null
        super.onDestroy()
    }

    override fun onConnected(room: Room) {
        joined = true
        findViewById<TextView>(R.id.room_status).text = getString(R.string.video_waiting, room.name)
    }

    override fun onConnectFailure(room: Room, twilioException: TwilioException) {
        findViewById<TextView>(R.id.room_status).text = twilioException.message
    }

    override fun onDisconnected(room: Room, twilioException: TwilioException?) {
        // Also runs after endCall's own disconnect.
        findViewById<TextView>(R.id.room_status).text = getString(R.string.video_ended)
    }

    /** The presenter's view (a holder, since an Activity's own getUserId is the platform's). */
    private inner class CallView : VideoCallView {
        override fun getUserId(): String? = DoctorPreferences.INSTANCE.guid

        override fun showMessage(message: String?) {
            if (message != null) Toast.makeText(this@VideoActivity, message, Toast.LENGTH_LONG).show()
        }

        override fun hideProgress() {
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }

        override fun onCallCompleted(response: VideoCallCompleteResponse) {
            // The whole response goes into the result intent as a Parcelable, and finishing
            // returns it to the caller.
            setResult(Activity.RESULT_OK, Intent().putExtra("call_completion_detail", response))
            finish()
        }

        override fun showError(throwable: Throwable) {
            hideProgress()
            findViewById<Button>(R.id.end_call).isEnabled = true
            ErrorMessageHandler.showError(throwable, this@VideoActivity)
        }
    }
}
