/*
 * Gson deserializer that builds a PatientApiResponse from a JSON object with the keys
 * "patient_list", "new_patients_details_cta", "edit_patients_details_cta" and "dialog_data". The
 * patient array is parsed by PatientListParser, and the CTAs and dialog data are parsed by the
 * shared Gson instance. As a side effect, each gender type in the dialog data that has both text
 * and id sets that id on the Gender returned by Gender.Companion.fromValue. A null element yields
 * an empty list and three nulls.
 */
package com.daltetix.consultation.chat.selectPatient.deserializer;

import com.daltetix.consultation.chat.selectPatient.dataModel.Cta;
import com.daltetix.consultation.chat.selectPatient.dataModel.DialogData;
import com.daltetix.consultation.chat.selectPatient.dataModel.GenderType;
import com.daltetix.consultation.chat.selectPatient.dataModel.PatientApiResponse;
import com.daltetix.consultation.chat.selectPatient.dataModel.SelectPatientItem;
import com.daltetix.consultation.entities.Gender;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.GsonProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import unnamed.PatientListParser;

public final class PatientApiResponseDeserializer implements JsonDeserializer<PatientApiResponse> {
	@Override
	public PatientApiResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		// These defaults are what the response holds when json is null.
		ArrayList<SelectPatientItem> patients = new ArrayList<>();
		Cta editPatientsCta = null;
		DialogData dialogData = null;
		Cta newPatientsCta = null;
		if (json != null) {
			// Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
			// object.
			JsonObject patientListJsonObj = json.getAsJsonObject();
			JsonArray patientListJsonArray = patientListJsonObj.getAsJsonArray("patient_list");
			patients.addAll(PatientListParser.INSTANCE.parse(patientListJsonArray));
			newPatientsCta = parseCta("new_patients_details_cta", patientListJsonObj);
			editPatientsCta = parseCta("edit_patients_details_cta", patientListJsonObj);
			DialogData parsedDialogData = parseDialogData(patientListJsonObj);
			if (parsedDialogData != null) {
				Iterable<GenderType> genderTypes = parsedDialogData.getGenderTypes();
				if (genderTypes != null) {
					// Assign the server-provided ids to the matching genders
					for (GenderType genderType : genderTypes) {
						// An entry missing either text or id is skipped. The id is truncated with
						// intValue; for example, 2.0 becomes 2 and 3.7 becomes 3.
						String text = genderType.getText();
						if (text == null) {
							continue;
						}
						Number id = genderType.getId();
						if (id == null) {
							continue;
						}
						Gender.Companion.fromValue(text).setId(id.intValue());
					}
				}
				// Left null when dialog_data is absent or JSON null, because Gson returns null for
				// a null element.
				dialogData = parsedDialogData;
			}
		}
		return new PatientApiResponse(patients, newPatientsCta, editPatientsCta, dialogData);
	}

	public final Cta parseCta(String key, JsonObject jsonObject) {
		// jsonObject.get returns null for a missing key, and Gson's fromJson returns null for a
		// null element, so an absent CTA becomes null.
		return GsonProvider.INSTANCE.getGson().fromJson(jsonObject.get(key), Cta.class);
	}

	public final DialogData parseDialogData(JsonObject jsonObject) {
		return GsonProvider.INSTANCE.getGson().fromJson(jsonObject.get("dialog_data"), DialogData.class);
	}
}
