/*
 * Presents one prescription on a PrescriptionDetailView and submits it. loadPrescription draws the
 * detail the view already holds. When the view holds none, it fetches one by the view's
 * prescription and conversation ids on an io thread and draws it on the main thread.
 * showPrescription fans the detail out to one method per section, and each method shows or hides
 * its part of the view. submitPrescription first edits the view's detail in place through
 * applySosRepeat, then sends it to the interactor and passes the returned Integer to the view's
 * finishWithErxId. subscription keeps the latest request so detach can dispose it.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import com.daltetix.consultation.entities.Gender;
import com.daltetix.consultation.rx.DoctorDetails;
import com.daltetix.consultation.rx.Education;
import com.daltetix.consultation.rx.FollowUpDetails;
import com.daltetix.consultation.rx.FollowUpSchedule;
import com.daltetix.consultation.rx.PatientDetails;
import com.daltetix.consultation.rx.PrescriptionDetail;
import com.daltetix.consultation.rx.Speciality;
import com.daltetix.consultation.rx.diagnosis.Diagnosis;
import com.daltetix.consultation.rx.labs.LabTest;
import com.daltetix.consultation.rx.medicine.Medicine;
import com.daltetix.consultation.rx.medicine.MedicineFrequency;
import com.daltetix.consultation.rx.medicine.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a PrescriptionDetailView from a PrescriptionDetail. detach() sets view to null while fetch or
 * submit callbacks may still arrive, so every view call re-reads the field and checks it for null.
 */
public final class PrescriptionPresenter {
   /**
    * Source of fetchPrescription, used only when the view has no detail of its own; the
    * constructor sets it to a PrescriptionRepository2.
    */
   public final PrescriptionRepository repository;
   /**
    * Disposable of the latest fetch or submit, disposed by detach; submitPrescription overwrites
    * it, and sets it to null when it starts no request.
    */
   public Disposable subscription;
   public PrescriptionDetailView view;
   /**
    * Target of submitDetailAsync; the constructor sets it to an ErxRepository.
    */
   public final RxRepository interactor;

   /**
    * The constructor already sets the view, so attach is what points the presenter at a view again
    * after detach.
    */
   public void attach(PrescriptionDetailView view) {
      this.view = view;
   }

   /**
    * The view is cleared before the request is disposed, so a result that still arrives finds no
    * view and is dropped by every handler.
    */
   public void detach() {
      this.view = null;
      DisposableUtils.INSTANCE.dispose(this.subscription);
   }

   public final boolean isViewAttached() {
      return this.view != null;
   }

   /**
    * Error path of the fetch in bindPrescription: it stops the progress indicator, then reports
    * the Throwable, and does nothing once the view is detached.
    */
   public final void handleError(Throwable t) {
      if (this.isViewAttached()) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideProgress();
         }

         view = this.view;
         if (view != null) {
            view.showError(t);
         }
      }

   }

   /**
    * Needs a non-null detail. Some section methods have no hide branch: patient details, name, age
    * and gender, date, doctor name, degrees and follow-up. These sections keep whatever they
    * showed before when their data is missing; the other sections are hidden. An exception thrown
    * by one section stops the calls after it.
    */
   public final void showPrescription(PrescriptionDetail detail) {
      if (this.isViewAttached()) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.showPastErxContainer();
         }

         view = this.view;
         if (view != null) {
            view.hideProgress();
         }

         this.showHopi(detail.getHopi());
         this.showReferenceNumber(detail.getReferenceNumber());
         this.showPatientDetails(detail.getPatientDetails());
         this.showMedicines(detail.getMedicines());
         this.showLabTests(detail.getLabTests());
         this.showDiagnosis(detail.getProvisionalDiagnosis());
         this.showDisclaimer(detail.getDisclaimer());
         this.showDate(detail.getDate());
         this.showDoctorDetails(detail.getDoctorDetails());
         this.showInstructions(detail.getInstructions());
         this.showFollowUp(detail.getFollowUpDetails());
      }

   }

   /**
    * Error path of submitPrescription, with the same steps as handleError.
    */
   public final void handleLoadError(Throwable t) {
      if (this.isViewAttached()) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideProgress();
         }

         view = this.view;
         if (view != null) {
            view.showError(t);
         }
      }

   }

   // Medicines taken SOS are set to repeat daily.
   public final void applySosRepeat() {
      // Reads the medicine list once to get its size. The loop then re-reads the list from the
      // view for each change and edits the Medicine objects in place, so the detail that
      // submitPrescription sends afterwards already carries the new repeat.
      PrescriptionDetailView view = this.view;
      PrescriptionDetail prescriptionDetail;
      List<Medicine> medicines;
      if (view != null && (prescriptionDetail = view.getPrescriptionDetail()) != null) {
         medicines = prescriptionDetail.getMedicines();
      } else {
         medicines = null;
      }

      if (medicines != null && medicines.size() > 0) {
         int size = medicines.size();

         for(int i = 0; i < size; ++i) {
            // Only the first frequency is tested, and a medicine with no frequencies is skipped.
            // Example: for [A with first intake SOS, B with first intake anything else, C with no
            // frequencies], A gets repeat "daily" and B and C stay as they were.
            if (medicines.get(i).getFrequencies().size() > 0 && ((MedicineFrequency)medicines.get(i).getFrequencies().get(0)).getIntakeTime() == Time.SOS) {
               view = this.view;
               if (view != null) {
                  prescriptionDetail = view.getPrescriptionDetail();
                  if (prescriptionDetail != null) {
                     List<Medicine> currentMedicines = prescriptionDetail.getMedicines();
                     if (currentMedicines != null) {
                        Medicine medicine = currentMedicines.get(i);
                        if (medicine != null) {
                           medicine.setRepeat("daily");
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Success path of submitPrescription: it stops progress and passes the Integer emitted by
    * submitDetailAsync to finishWithErxId, if the view is still attached.
    */
   public final void showCount(int count) {
      if (this.isViewAttached()) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideProgress();
         }

         view = this.view;
         if (view != null) {
            view.finishWithErxId(count);
         }
      }

   }

   /**
    * Throws NullPointerException when no view is attached. showFollowUpState runs as soon as
    * bindPrescription returns, before any fetch it started has finished, so it depends only on the
    * view's read-only flag.
    */
   public void loadPrescription() {
      PrescriptionDetailView view = this.view;
      if (view == null) {
         throw new NullPointerException();
      }
      this.bindPrescription(view.getPrescriptionDetail());
      this.showFollowUpState();
   }

   /**
    * Needs an attached view, since isReadOnly is called without a check: a read-only view shows
    * the send control, and any other view hides it.
    */
   public final void showFollowUpState(){
      PrescriptionDetailView view = this.view;
      if(view.isReadOnly()){
         if(this.view!=null)
            this.view.showSendErx();
      }else{
         if(this.view!=null)
            this.view.hideSendErx();
      }
   }

   /**
    * A non-null detail is drawn at once; null starts a fetch using the view's prescription and
    * conversation ids. The work runs on the io scheduler and results come back on the Android main
    * thread, where showPrescription or handleError touch the view. The fetch branch throws
    * NullPointerException without a view.
    */
   public final void bindPrescription(PrescriptionDetail detail) {
      if (detail != null) {
         this.showPrescription(detail);
      } else {
         PrescriptionDetailView view = this.view;
         if (view == null) {
            throw new NullPointerException();
         }

         view.showProgress();
         // Stored so that detach can dispose the fetch; a second call replaces the stored
         // Disposable.
         this.subscription = this.repository.fetchPrescription(view.getPrescriptionId(), view.getConversationId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PrescriptionDetail>() {
            @Override
            public final void accept(PrescriptionDetail it) {
               PrescriptionPresenter presenter = PrescriptionPresenter.this;
               presenter.showPrescription(it);
            }
         }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
               PrescriptionPresenter presenter = PrescriptionPresenter.this;
               presenter.handleError(it);
            }
         });
      }

   }

   /**
    * Order matters: progress is shown, applySosRepeat edits the view's detail, and only then is
    * that detail read and sent, so SOS medicines go out with repeat "daily". Throws
    * NullPointerException when there is no view at the start, or when the view holds no detail.
    */
   public void submitPrescription() {
      PrescriptionDetailView view = this.view;
      Disposable disposable = null;
      if (view == null) {
         throw new NullPointerException();
      }

      view.showProgress();
      this.applySosRepeat();
      // Re-read after applySosRepeat; if the view is gone by now, no request starts and
      // subscription becomes null.
      view = this.view;
      if (view != null) {
         String doctorId = view.getConversationId();
         // The view's conversation id is sent as the second argument of submitDetailAsync; when it
         // is null, progress is hidden and nothing is sent.
         if (doctorId != null) {
            RxRepository interactor = this.interactor;
            PrescriptionDetailView currentView = this.view;
            PrescriptionDetail detail = currentView != null ? currentView.getPrescriptionDetail() : null;
            if (detail == null) {
               throw new NullPointerException();
            }

            // Runs on the io scheduler and reports on the main thread: the Integer goes to
            // showCount, and an error goes to handleLoadError.
            disposable = interactor.submitDetailAsync(detail, doctorId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
               @Override
               public final void accept(Integer it) {
                  PrescriptionPresenter presenter = PrescriptionPresenter.this;
                  presenter.showCount(it);
               }
            }, new Consumer<Throwable>() {
               @Override
               public final void accept(Throwable it) {
                  PrescriptionPresenter presenter = PrescriptionPresenter.this;
                  presenter.handleLoadError(it);
               }
            });
         } else {
            view.hideProgress();
         }
      }

      this.subscription = disposable;
   }

   /**
    * Shows the trimmed hopi text when isNullOrEmpty returns false, and otherwise hides the hopi
    * section.
    */
   public final void showHopi(String hopi) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(hopi)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (hopi == null) {
               throw new NullPointerException();
            }

            // Trim characters up to ' ' from both ends.
            int startIndex = 0;

            int endIndex;
            boolean isBlank;
            // The forward loop moves startIndex past leading characters up to ' ', and the
            // backward loop pulls endIndex before trailing ones, the same rule as String.trim.
            // Example: "  Fever\n" (length 8) stops at startIndex 2 and endIndex 6, giving
            // subSequence(2, 7) = "Fever".
            for(endIndex = hopi.length() - 1; startIndex <= endIndex; ++startIndex) {
               isBlank = hopi.charAt(startIndex) <= ' ';
               if (!isBlank) {
                  break;
               }
            }

            // Both loops stop when startIndex passes endIndex, so text made only of such
            // characters, such as "   ", ends with startIndex 3 and endIndex 2 and yields the
            // empty string.
            while(startIndex <= endIndex) {
               isBlank = hopi.charAt(endIndex) <= ' ';
               if (!isBlank) {
                  break;
               }

               --endIndex;
            }

            view.showHopi(hopi.subSequence(startIndex, endIndex + 1).toString());
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideHopi();
         }
      }

   }

   /**
    * The reference number is shown as given, without trimming; null or empty hides it.
    */
   public final void showReferenceNumber(String referenceNumber) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(referenceNumber)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (referenceNumber == null) {
               throw new NullPointerException();
            }

            view.showReferenceNumber(referenceNumber);
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideReferenceNumber();
         }
      }

   }

   /**
    * A null PatientDetails changes nothing on the view; otherwise each field goes to its own
    * method.
    */
   public final void showPatientDetails(PatientDetails details) {
      if (details != null) {
         this.showPatientName(details.getName());
         this.setAgeAndGender(details.getAge(), details.getGender());
         this.showPhoneNumber(details.getPhoneNumber());
         this.showAddress(details.getAddress());
      }

   }

   /**
    * Same trim as showHopi, but with no hide branch: a null or empty name leaves the name view
    * unchanged.
    */
   public final void showPatientName(String name) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(name)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (name == null) {
               throw new NullPointerException();
            }

            // Trim characters up to ' ' from both ends.
            int startIndex = 0;

            int endIndex;
            boolean isBlank;
            for(endIndex = name.length() - 1; startIndex <= endIndex; ++startIndex) {
               isBlank = name.charAt(startIndex) <= ' ';
               if (!isBlank) {
                  break;
               }
            }

            while(startIndex <= endIndex) {
               isBlank = name.charAt(endIndex) <= ' ';
               if (!isBlank) {
                  break;
               }

               --endIndex;
            }

            view.showName(name.subSequence(startIndex, endIndex + 1).toString());
         }
      }

   }

   /**
    * Both values are needed: age 0 or a null gender skips the call, so age 0 counts as missing.
    * Example: age 34 with a gender calls showAgeGender(34, gender.getValue()).
    */
   public final void setAgeAndGender(int age, Gender gender) {
      if (age != 0 && gender != null) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.showAgeGender(age, gender.getValue());
         }
      }

   }

   /**
    * Trimmed like showHopi; null or empty hides the phone.
    */
   public final void showPhoneNumber(String phoneNumber) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(phoneNumber)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (phoneNumber == null) {
               throw new NullPointerException();
            }

            // Trim characters up to ' ' from both ends.
            int startIndex = 0;

            int endIndex;
            boolean isBlank;
            for(endIndex = phoneNumber.length() - 1; startIndex <= endIndex; ++startIndex) {
               isBlank = phoneNumber.charAt(startIndex) <= ' ';
               if (!isBlank) {
                  break;
               }
            }

            while(startIndex <= endIndex) {
               isBlank = phoneNumber.charAt(endIndex) <= ' ';
               if (!isBlank) {
                  break;
               }

               --endIndex;
            }

            view.showPhone(phoneNumber.subSequence(startIndex, endIndex + 1).toString());
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hidePhone();
         }
      }

   }

   /**
    * Trimmed like showHopi; null or empty hides the address.
    */
   public final void showAddress(String address) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(address)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (address == null) {
               throw new NullPointerException();
            }

            // Trim characters up to ' ' from both ends.
            int startIndex = 0;

            int endIndex;
            boolean isBlank;
            for(endIndex = address.length() - 1; startIndex <= endIndex; ++startIndex) {
               isBlank = address.charAt(startIndex) <= ' ';
               if (!isBlank) {
                  break;
               }
            }

            while(startIndex <= endIndex) {
               isBlank = address.charAt(endIndex) <= ' ';
               if (!isBlank) {
                  break;
               }

               --endIndex;
            }

            view.showAddress(address.subSequence(startIndex, endIndex + 1).toString());
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideAddress();
         }
      }

   }

   /**
    * Sends the count before the list, and reads the editable flag from the view at the moment of
    * the call. Null or empty hides the medicines.
    */
   public final void showMedicines(List<Medicine> medicines) {
      if (medicines != null && !medicines.isEmpty()) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.showPrescribedMedicinesCount(medicines.size());
         }

         view = this.view;
         if (view != null) {
            view.showMedicines(medicines, view.isEditable());
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideMedicines();
         }
      }

   }

   /**
    * Count first, then the list, as in showMedicines; null or empty hides the labs.
    */
   public final void showLabTests(List<LabTest> labTests) {
      if (labTests != null && !labTests.isEmpty()) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.showLabsCount(labTests.size());
         }

         view = this.view;
         if (view != null) {
            view.showLabTests(labTests);
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideLabs();
         }
      }

   }

   /**
    * Shows only when both the diagnosis and its name are present and non-empty; the return keeps
    * that case from reaching the hide call below.
    */
   public final void showDiagnosis(Diagnosis diagnosis) {
      if (diagnosis != null) {
         CharSequence name = diagnosis.getName();
         if (name != null && name.length() != 0) {
            PrescriptionDetailView view = this.view;
            if (view != null) {
               view.showDiagnosis(diagnosis.getName());
            }
            return;
         }
      }

      PrescriptionDetailView view = this.view;
      if (view != null) {
         view.hideDiagnosis();
      }

   }

   /**
    * After the same trim as showHopi, the text is passed through appUtils.fromHtml and the view
    * receives the result's toString; null or empty hides the disclaimer.
    */
   public final void showDisclaimer(String disclaimer) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(disclaimer)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            AppUtils appUtils = AppUtils.INSTANCE;
            if (disclaimer == null) {
               throw new NullPointerException();
            }

            // Trim characters up to ' ' from both ends.
            int startIndex = 0;

            int endIndex;
            boolean isBlank;
            for(endIndex = disclaimer.length() - 1; startIndex <= endIndex; ++startIndex) {
               isBlank = disclaimer.charAt(startIndex) <= ' ';
               if (!isBlank) {
                  break;
               }
            }

            while(startIndex <= endIndex) {
               isBlank = disclaimer.charAt(endIndex) <= ' ';
               if (!isBlank) {
                  break;
               }

               --endIndex;
            }

            view.showDisclaimer(appUtils.fromHtml(disclaimer.subSequence(startIndex, endIndex + 1).toString()).toString());
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideDisclaimer();
         }
      }

   }

   /**
    * Trimmed like showHopi, but with no hide branch, so a missing date leaves the date view
    * unchanged.
    */
   public final void showDate(String date) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(date)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (date == null) {
               throw new NullPointerException();
            }

            // Trim characters up to ' ' from both ends.
            int startIndex = 0;

            int endIndex;
            boolean isBlank;
            for(endIndex = date.length() - 1; startIndex <= endIndex; ++startIndex) {
               isBlank = date.charAt(startIndex) <= ' ';
               if (!isBlank) {
                  break;
               }
            }

            while(startIndex <= endIndex) {
               isBlank = date.charAt(endIndex) <= ' ';
               if (!isBlank) {
                  break;
               }

               --endIndex;
            }

            view.showDate(date.subSequence(startIndex, endIndex + 1).toString());
         }
      }

   }

   /**
    * A null DoctorDetails changes nothing; otherwise name, degrees and signature are handled
    * separately.
    */
   public final void showDoctorDetails(DoctorDetails doctorDetails) {
      if (doctorDetails != null) {
         this.showDoctorName(doctorDetails.getName());
         this.showEducation(doctorDetails.getEducation());
         this.showSignature(doctorDetails.getSignature());
      }

   }

   /**
    * Trimmed like showHopi; a null or empty name leaves the doctor name unchanged.
    */
   public final void showDoctorName(String doctorName) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(doctorName)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (doctorName == null) {
               throw new NullPointerException();
            }

            // Trim characters up to ' ' from both ends.
            int startIndex = 0;

            int endIndex;
            boolean isBlank;
            for(endIndex = doctorName.length() - 1; startIndex <= endIndex; ++startIndex) {
               isBlank = doctorName.charAt(startIndex) <= ' ';
               if (!isBlank) {
                  break;
               }
            }

            while(startIndex <= endIndex) {
               isBlank = doctorName.charAt(endIndex) <= ' ';
               if (!isBlank) {
                  break;
               }

               --endIndex;
            }

            view.showDoctorName(doctorName.subSequence(startIndex, endIndex + 1).toString());
         }
      }

   }

   /**
    * Joins every degree in list order with ", ", e.g. "MBBS" and "MD" give "MBBS, MD". A null or
    * empty list changes nothing. A null degree throws NullPointerException, which leaves
    * showPrescription before instructions and follow-up are shown.
    */
   public final void showEducation(List<Education> educations) {
      if (educations != null && !educations.isEmpty()) {
         ArrayList<String> degreeList = new ArrayList<>(educations.size());

         for (Education education : educations) {
            String degree = education.getDegree();
            if (degree == null) {
               throw new NullPointerException();
            }

            degreeList.add(degree);
         }

         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.showDoctorDegrees(CharSequenceUtils.INSTANCE.join(", ", degreeList));
         }
      }

   }

   /**
    * The signature string goes to loadSignature unchanged; null or empty hides the signature.
    */
   public final void showSignature(String signature) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(signature)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (signature == null) {
               throw new NullPointerException();
            }

            view.loadSignature(signature);
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideSignature();
         }
      }

   }

   /**
    * A null FollowUpDetails changes nothing. A non-zero schedule value, e.g. 7, shows the
    * scheduled follow-up, and 0 falls back to the speciality alone. The schedule itself must be
    * non-null.
    */
   public final void showFollowUp(FollowUpDetails followUpDetails) {
      if (followUpDetails != null) {
         FollowUpSchedule followUpSchedule = followUpDetails.getFollowUpSchedule();
         int value = followUpSchedule.getValue();
         if (value != 0) {
            this.showFollowUpSchedule(followUpDetails, followUpSchedule);
         } else {
            this.showSpecialityFollowUp(followUpDetails);
         }
      }

   }

   /**
    * With a non-empty speciality name the view gets value, unit and name; otherwise it gets value
    * and unit only. A null displaying unit throws NullPointerException.
    */
   public final void showFollowUpSchedule(FollowUpDetails followUpDetails, FollowUpSchedule followUpSchedule) {
      Speciality speciality = followUpDetails.getSpeciality();
      if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(speciality.getName())) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            int value = followUpSchedule.getValue();
            String displayingUnit = followUpSchedule.getDisplayingUnit();
            if (displayingUnit == null) {
               throw new NullPointerException();
            }

            String name = speciality.getName();
            if (name == null) {
               throw new NullPointerException();
            }

            view.showFollowUpDetails(value, displayingUnit, name);
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            int value = followUpSchedule.getValue();
            String displayingUnit = followUpSchedule.getDisplayingUnit();
            if (displayingUnit == null) {
               throw new NullPointerException();
            }

            view.showFollowUp(value, displayingUnit);
         }
      }

   }

   /**
    * Shows only the speciality name, and only when it is non-empty; otherwise the view is not
    * touched.
    */
   public final void showSpecialityFollowUp(FollowUpDetails followUpDetails) {
      Speciality speciality = followUpDetails.getSpeciality();
      if (!CharSequenceUtils.INSTANCE.isNullOrEmpty(speciality.getName())) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            String name = speciality.getName();
            if (name == null) {
               throw new NullPointerException();
            }

            view.showFollowUpWithSpeciality(name);
         }
      }
   }

   /**
    * Instructions reach showAdvice untrimmed; null or empty hides the advice.
    */
   public final void showInstructions(String instructions) {
      CharSequenceUtils utils = CharSequenceUtils.INSTANCE;
      if (!utils.isNullOrEmpty(instructions)) {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            if (instructions == null) {
               throw new NullPointerException();
            }

            view.showAdvice(instructions);
         }
      } else {
         PrescriptionDetailView view = this.view;
         if (view != null) {
            view.hideAdvice();
         }
      }

   }

   /**
    * The view is set here, so the presenter works without attach; the presenter creates its own
    * repository and interactor.
    */
   public PrescriptionPresenter(PrescriptionDetailView view) {
      this.view = view;
      this.repository = new PrescriptionRepository2();
      this.interactor = new ErxRepository();
   }
}
