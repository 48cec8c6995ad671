/*
 * Holds a call id, a list of CallStatus entries, a message, a success value and six boolean flags,
 * all filled by Gson from JSON. @Keep keeps field names intact, which matters for the fields
 * matched by name.
 */
package com.daltetix.consultation.call;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ConnectCall {
	@SerializedName("reassign_flag")
	public boolean isReassignFlag;
	/**
	 * Primitive flags and callId stay false or 0 when their key is missing from the JSON.
	 */
	public boolean isNew;
	@SerializedName("select_diagnosis_flag")
	public boolean isSelectDiagnosisFlag;
	@SerializedName("unspam_flag")
	public boolean isUnspamFlag;
	@SerializedName("mark_closed_flag")
	public boolean isMarkClosedFlag;
	@SerializedName("spam_flag")
	public boolean isSpamFlag;
	public int callId;
	public List<CallStatus> callStatuses;
	public String message;
	/**
	 * This field is boxed, so a missing key leaves null rather than false; callers that unbox it
	 * must handle null.
	 */
	public Boolean success;

	public final int getCallId() {
		return this.callId;
	}

	public final void setCallId(int callId) {
		this.callId = callId;
	}

	public final List<CallStatus> getCallStatuses() {
		return this.callStatuses;
	}

	public final void setCallStatuses(List<CallStatus> callStatuses) {
		this.callStatuses = callStatuses;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final Boolean getSuccess() {
		return this.success;
	}

	public final void setSuccess(Boolean success) {
		this.success = success;
	}

	public final boolean isReassignFlag() {
		return this.isReassignFlag;
	}

	public final void setReassignFlag(boolean isReassignFlag) {
		this.isReassignFlag = isReassignFlag;
	}

	public final boolean isNew() {
		return this.isNew;
	}

	public final void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public final boolean isSelectDiagnosisFlag() {
		return this.isSelectDiagnosisFlag;
	}

	public final void setSelectDiagnosisFlag(boolean isSelectDiagnosisFlag) {
		this.isSelectDiagnosisFlag = isSelectDiagnosisFlag;
	}

	public final boolean isUnspamFlag() {
		return this.isUnspamFlag;
	}

	public final void setUnspamFlag(boolean isUnspamFlag) {
		this.isUnspamFlag = isUnspamFlag;
	}

	public final boolean isMarkClosedFlag() {
		return this.isMarkClosedFlag;
	}

	public final void setMarkClosedFlag(boolean isMarkClosedFlag) {
		this.isMarkClosedFlag = isMarkClosedFlag;
	}

	public final boolean isSpamFlag() {
		return this.isSpamFlag;
	}

	public final void setSpamFlag(boolean isSpamFlag) {
		this.isSpamFlag = isSpamFlag;
	}
}
