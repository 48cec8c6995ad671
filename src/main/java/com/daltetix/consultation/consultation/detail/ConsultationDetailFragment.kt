/*
 * Shows the details of one consultation. A view model built for the consultation id emits states,
 * and a single observer maps each state onto a section of the layout, showing or hiding it. The
 * consult action button and the view model's success state both open an info dialog. The
 * pendingAction field records which dialog is showing, so the dismiss callback either asks the
 * view model to update the status or tells the host activity that the action succeeded. Attached
 * prescriptions open from local storage when present; otherwise DownloadManager fetches them, and
 * a receiver matched to the last download id handles completion.
 */
package com.daltetix.consultation.consultation.detail

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.daltetix.consultation.R
import com.daltetix.consultation.chat.ChatActivity
import com.daltetix.consultation.chat.attachment.AttachmentType
import com.daltetix.consultation.dialog.DialogData

import java.io.File

import unnamed.AppUtils
import unnamed.AttachedPrescriptionAdapter
import unnamed.ConsultationDetailListener
import unnamed.ConsultationDetailViewModelFactory
import unnamed.ConsultationDetailState
import unnamed.ErrorMessageHandler
import unnamed.FragmentConsultationDetailBinding
import unnamed.GridSpacingItemDecoration
import unnamed.InfoDialog
import unnamed.InfoDialogListener
import unnamed.AuthHeaders
import unnamed.ItemDetailBinding
import unnamed.PermissionHelper
import unnamed.ToastHelper
import unnamed.setButtonTextOrHide
import unnamed.setTextOrHide
import unnamed.setUrlOrHide

/**
 * The host must implement ConsultationDetailListener (enforced in onAttach), and the fragment is
 * also the click listener for the prescription grid adapter.
 */
class ConsultationDetailFragment : Fragment(), InfoDialogListener,
    AttachedPrescriptionAdapter.Listener {
    private lateinit var binding: FragmentConsultationDetailBinding
    /**
     * Read from the arguments before the view model is built; the chat launchers assert it is
     * non-null.
     */
    private var consultationId: String? = null
    /**
     * At most one receiver is registered at a time: startDownload unregisters the previous one,
     * and onDestroyView unregisters the last one.
     */
    private var downloadReceiver: BroadcastReceiver? = null
    /**
     * Id returned by the latest enqueue; the receiver ignores completion broadcasts carrying any
     * other id.
     */
    private var downloadId: Long = 0
    /**
     * Shared by the permission flow and the download flow: it is the prescription to reopen after
     * a grant and the one a finished download belongs to.
     */
    private var pendingPrescription: AttachedPrescription? = null
    /**
     * Holds CONSULT_ACTION_DIALOG or CONSULT_ACTION_SUCCESS_DIALOG while the matching dialog is
     * up, or null after a cancel.
     */
    private var pendingAction: String? = null
    /**
     * Type of the tapped call-to-action, kept until the confirmation dialog is dismissed and then
     * passed to updateConsultStatus.
     */
    private var consultActionType: String? = null
    private var listener: ConsultationDetailListener? = null
    private lateinit var viewModel: ConsultationDetailViewModel

    companion object {
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        /**
         * Values for pendingAction; onDialogDismissed branches on them.
         */
        private const val CONSULT_ACTION_DIALOG = "consult_action"
        private const val CONSULT_ACTION_SUCCESS_DIALOG = "consult_action_success"
        /**
         * Compared against ConsultationMode.mode in openConsultationMode.
         */
        private const val CHAT = "chat"
        private const val VIDEO = "video"
        private const val CALL = "call"
        /**
         * Fragment tag for the info dialog, used to find and remove an earlier instance before
         * adding a new one.
         */
        private const val DIALOG = "DaltetixDialog"
        private const val STORAGE_PERMISSION = 666
        private const val STORAGE_PERMISSION_IMAGE = 888

        /**
         * Stores the id in the arguments bundle, which the framework restores when it recreates
         * the fragment, instead of keeping it in a constructor argument.
         */
        fun newInstance(consultationId: String?): ConsultationDetailFragment {
            return ConsultationDetailFragment().apply {
                arguments = bundleOf(
                    CONSULTATION_ID to consultationId
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initViewModel, because the factory receives consultationId at
        // construction.
        readConsultationId()
        initViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(
            this,
            ConsultationDetailViewModelFactory(consultationId)
        ).get(ConsultationDetailViewModel::class.java)
        // Observing uses viewLifecycleOwner, so this must run after the view exists, which holds
        // in onViewCreated.
        observeEvents()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any failed cast is rethrown as ClassCastException with a message such as "MainActivity
        // must implement ConsultationDetailListener".
        listener = try {
            context as ConsultationDetailListener
        } catch (e: Exception) {
            throw ClassCastException(
                StringBuilder().append(context.javaClass.simpleName).append(
                    " must implement "
                ).append(ConsultationDetailListener::class.java.simpleName).toString()
            )
        }
    }

    /**
     * Clearing both fields makes a later dismiss callback match no branch, so a cancelled
     * confirmation never updates the status.
     */
    override fun onDialogCancelled() {
        pendingAction = null
        consultActionType = null
    }

    /**
     * Two-step flow: dismissing the confirmation sends the stored type to the view model. Its
     * UpdateSuccess state opens the success dialog, whose dismissal notifies the host.
     */
    override fun onDialogDismissed() {
        when (pendingAction) {
            CONSULT_ACTION_DIALOG -> {
                viewModel.updateConsultStatus(consultActionType)
            }
            CONSULT_ACTION_SUCCESS_DIALOG -> {
                listener?.onConsultActionSuccess()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container; the returned root is attached by the framework.
        binding = FragmentConsultationDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        // The receiver was registered on the context, so it must be unregistered here, or it would
        // outlive the view it updates.
        downloadReceiver?.let { receiver -> requireContext().unregisterReceiver(receiver) }
        downloadReceiver = null
        // Resets the in-flight flag so the same prescription can be requested again once the view
        // is recreated.
        pendingPrescription?.hasPendingDownloadRequest = false
        super.onDestroyView()
    }

    private fun readConsultationId() {
        arguments?.let {
            consultationId = it.getString(CONSULTATION_ID)
        }
    }

    private fun observeEvents() {
        // Each state type drives exactly one section; Loading and Idle only toggle the loader.
        viewModel.getState().observe(viewLifecycleOwner, Observer {
            when (it) {
                is ConsultationDetailState.PersonalDetailLoaded -> showPersonalDetail(it.data)
                is ConsultationDetailState.PatientDetailLoaded -> showPatientDetail(it.data)
                is ConsultationDetailState.CancellationInfo -> showCancellationInfo(it.data)
                is ConsultationDetailState.AttachedPrescriptions -> showAttachedPrescriptionSection(it.data)
                is ConsultationDetailState.ConsultationModes -> showConsultationModes(it.data)
                is ConsultationDetailState.Error -> showError(it.e)
                is ConsultationDetailState.UpdateSuccess -> showSuccessDialog(it.data)
                is ConsultationDetailState.Loading -> showLoader()
                is ConsultationDetailState.Idle -> hideLoader()
                is ConsultationDetailState.NoAttachedPrescriptions -> hideAttachedPrescriptions()
                is ConsultationDetailState.NoPersonalDetail -> hidePersonalDetail()
                is ConsultationDetailState.NoPatientDetail -> hidePatientDetail()
                is ConsultationDetailState.NoCancellationInfo -> binding.cancellationLayout.visibility = View.GONE
                is ConsultationDetailState.NoConsultationModes -> hideModes()
            }
        })
    }

    private fun showSuccessDialog(data: DialogData?) {
        // Set before showing, so the dismissal of this dialog routes to the host listener rather
        // than to another status update.
        pendingAction = CONSULT_ACTION_SUCCESS_DIALOG
        showDialog(data)
    }

    private fun hidePatientSection() {
        binding.patientDetailLayout.visibility = View.GONE
    }

    private fun hideModes() {
        binding.modesLayout.visibility = View.GONE
    }

    private fun hidePersonalDetail() {
        binding.personalDetailLayout.visibility = View.GONE
    }

    private fun hidePatientDetail() {
        binding.patientDetailLayout.visibility = View.GONE
    }

    private fun hideAttachedPrescriptions() {
        binding.attachedPrescriptionsLayout.visibility = View.GONE
    }

    private fun showError(e: Throwable) {
        ErrorMessageHandler.showError(e, requireContext())
    }

    private fun showAttachedPrescriptionSection(prescriptionData: AttachedPrescriptionData) {
        binding.attachedPrescriptionsLayout.visibility = View.VISIBLE
        binding.attachedPrescriptionsHeader.setTextOrHide(prescriptionData.header)
        showAttachedPrescriptions(prescriptionData.prescriptions)
    }

    /**
     * The icon loads only for a non-blank URL, while the info text is set in every case.
     */
    private fun showCancellationInfo(cancellationInfo: CancellationInfo) {
        binding.cancellationLayout.visibility = View.VISIBLE
        cancellationInfo.icon?.let {
            if (it.isNotBlank()) {
                Glide.with(this).load(it).into(binding.cancellationIcon)
            }
        }
        binding.cancellationText.text = cancellationInfo.info
    }

    /**
     * Slots fill from the last one backwards: one mode uses only slot three, two modes use slots
     * two and three, and three use all slots. For any other count, the layout becomes visible but
     * no slot is changed.
     */
    private fun showConsultationModes(modes: List<ConsultationMode>) {
        binding.modesLayout.visibility = View.VISIBLE

        when (modes.size) {
            1 -> {
                binding.modeOne.visibility = View.GONE
                binding.modeTwo.visibility = View.GONE
                showModeThree(modes[0])
            }
            2 -> {
                binding.modeOne.visibility = View.GONE
                showModeTwo(modes[0])
                showModeThree(modes[1])
            }
            3 -> {
                showModeOne(modes[0])
                showModeTwo(modes[1])
                showModeThree(modes[2])
            }
        }
    }

    private fun showPersonalDetail(personalDetail: PersonalDetail) {
        binding.personalDetailLayout.visibility = View.VISIBLE
        binding.personalDetailHeader.setTextOrHide(personalDetail.header)
        binding.personalDetailSubHeader.setTextOrHide(personalDetail.subHeader)
        binding.consultationId.setTextOrHide(personalDetail.consultationId)
        binding.timing.setTextOrHide(personalDetail.timing)
        showConsultAction(personalDetail.consultActionCta)

    }

    /**
     * A null call-to-action hides the button. Otherwise setButtonTextOrHide decides visibility
     * from the name, and a click captures this cta.
     */
    private fun showConsultAction(cta: ConsultActionCta?) {
        cta?.let {
            binding.consultActionCta.setButtonTextOrHide(it.name)
            binding.consultActionCta.setOnClickListener {
                startConsultAction(cta)
            }
        } ?: run { binding.consultActionCta.visibility = View.GONE }
    }

    /**
     * The status update is deferred: the type is stored here and sent only after the popup is
     * dismissed.
     */
    private fun startConsultAction(cta: ConsultActionCta) {
        consultActionType = cta.type
        pendingAction = CONSULT_ACTION_DIALOG
        showDialog(cta.popupInfo)
    }

    private fun showModeOne(mode: ConsultationMode) {
        binding.modeOne.visibility = View.VISIBLE
        // Slots one and two show only an icon; slot three also shows the mode name.
        binding.modeOneImage.setUrlOrHide(mode.icon, true)
        binding.modeOne.setOnClickListener {
            openConsultationMode(mode.mode)
        }
    }

    private fun showModeTwo(mode: ConsultationMode) {
        binding.modeTwo.visibility = View.VISIBLE
        binding.modeTwoImage.setUrlOrHide(mode.icon, true)
        binding.modeTwo.setOnClickListener {
            openConsultationMode(mode.mode)
        }
    }

    private fun showModeThree(mode: ConsultationMode) {
        binding.modeThree.visibility = View.VISIBLE
        binding.modeThreeName.setTextOrHide(mode.name)
        binding.modeThreeImage.setUrlOrHide(mode.icon, true)
        binding.modeThree.setOnClickListener {
            openConsultationMode(mode.mode)
        }
    }

    /**
     * Unknown or null modes are ignored.
     */
    private fun openConsultationMode(mode: String?) {
        when (mode) {
            CHAT -> {
                startChat()
            }
            VIDEO -> {
                startVideo()
            }
            CALL -> {
                startCall()
            }
        }
    }

    private fun startChat() {
        // Throws if the fragment was created without an id, because of the non-null assertion.
        ChatActivity.startChatActivity(requireContext(), consultationId!!)
    }


    private fun startVideo() {
        ChatActivity.startChatActivity(requireContext(), consultationId!!)

    }

    private fun startCall() {
        ChatActivity.startChatActivity(requireContext(), consultationId!!)

    }

    /**
     * Null data shows nothing. An existing dialog with the same tag is removed in a separate
     * commit before the new one is added, so only one info dialog stays attached.
     */
    private fun showDialog(dialogData: DialogData?) {
        if (dialogData != null) {
            childFragmentManager.findFragmentByTag(DIALOG)?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
            }
            childFragmentManager.beginTransaction()
                .add(InfoDialog.newInstance(dialogData), DIALOG)
                .commit()
        }
    }

    private fun showPatientDetail(patientDetail: PatientDetail) {
        binding.patientDetailLayout.visibility = View.VISIBLE
        binding.patientDetailHeader.setTextOrHide(patientDetail.header)
        showPatientDetails(patientDetail.details)
    }

    private fun showLoader() {
        binding.loader.visibility = View.VISIBLE
    }

    private fun hideLoader() {
        binding.loader.visibility = View.GONE
    }

    /**
     * A null or empty list leaves the grid untouched while the section header stays visible.
     * Otherwise it builds a three-column grid with 8 dp spacing and a new adapter.
     */
    private fun showAttachedPrescriptions(attachedPrescriptions: List<AttachedPrescription>?) {
        if (!attachedPrescriptions.isNullOrEmpty()) {
            val layoutManager =
                GridLayoutManager(context, 3)
            binding.attachedPrescriptionsList.setHasFixedSize(true)
            binding.attachedPrescriptionsList.layoutManager = layoutManager
            binding.attachedPrescriptionsList.isNestedScrollingEnabled = false
            val dividerItemDecoration = GridSpacingItemDecoration(AppUtils.dpToPx(8), 3)
            binding.attachedPrescriptionsList.addItemDecoration(dividerItemDecoration)
            val adapter = AttachedPrescriptionAdapter(attachedPrescriptions, this)
            binding.attachedPrescriptionsList.adapter = adapter
        }
    }

    /**
     * Types are matched against the AttachmentType enum's string form; other types do nothing.
     */
    override fun onAttachmentClick(attachedPrescription: AttachedPrescription) {
        when (attachedPrescription.type) {
            AttachmentType.image.toString() -> {
                openImagePrescription(attachedPrescription)
            }
            AttachmentType.pdf.toString() -> {
                openPdfPrescription(attachedPrescription)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The prescription tapped before the prompt (pendingPrescription) opens once storage is
        // granted, under either code.
        if ((requestCode == STORAGE_PERMISSION || requestCode == STORAGE_PERMISSION_IMAGE)
            && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            pendingPrescription?.let { onAttachmentClick(it) }
        }
    }

    private fun openPdfPrescription(attachedPrescription: AttachedPrescription) {
        // The two request codes tell pdf and image apart. Without permission the prescription is
        // remembered as pending, and opened once the permission is granted.
        if (PermissionHelper.hasPermission(requireContext(), STORAGE_PERMISSION)) {
            openExistingPdf(attachedPrescription)
        } else {
            pendingPrescription = attachedPrescription
        }
    }

    private fun openImagePrescription(attachedPrescription: AttachedPrescription) {
        if (PermissionHelper.hasPermission(requireContext(), STORAGE_PERMISSION_IMAGE)) {
            openExistingImage(attachedPrescription)
        } else {
            pendingPrescription = attachedPrescription
        }
    }

    /**
     * Looks for the file under the external Downloads directory, in the same subfolder that
     * setDownloadDestination uses. If it is missing, a download is queued, but the PDF is opened
     * from its URL in either case.
     */
    private fun openExistingPdf(it: AttachedPrescription) {
        val file = File(
            Environment.getExternalStorageDirectory().toString() + "/"
                    + Environment.DIRECTORY_DOWNLOADS + "/1mg/" +
                    getFileName(it.attachmentUrl!!)
        )
        // A null attachmentUrl throws at the assertion above before this check.
        if (!file.exists()) {
            requestDownload(it)
        }
        AppUtils.openPdf(requireContext(), it.attachmentUrl)
    }

    /**
     * Finds the image in MediaStore by display name, which is the URL's last path segment. The
     * first match's file path is opened; no match starts a download. A null or empty URL does
     * nothing.
     */
    private fun openExistingImage(it: AttachedPrescription) {
        if (!it.attachmentUrl.isNullOrEmpty()) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            requireContext().contentResolver
                .query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Images.Media.DISPLAY_NAME + "=?",
                    arrayOf(getFileName(it.attachmentUrl!!)),
                    null
                )
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val filePath =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        val file = File(filePath)
                        AppUtils.openImage(requireContext(), file)
                        cursor.close()
                    } else {
                        requestDownload(it)
                    }
                }
        }
    }

    /**
     * Offline taps only show a toast. The per-prescription flag stops repeated taps from queuing
     * duplicate downloads while one is in flight.
     */
    private fun requestDownload(it: AttachedPrescription) {
        if (AuthHeaders.isNetworkConnected(requireContext())) {
            if (!it.hasPendingDownloadRequest) {
                it.hasPendingDownloadRequest = true
                startDownload(it)
            }
        } else {
            ToastHelper.showToast(resources.getString(R.string.no_network_msg), requireContext())
        }
    }

    /**
     * Order matters: pendingPrescription and the new receiver must be in place before enqueue, and
     * downloadId is set from the enqueue result, which the receiver compares against.
     */
    private fun startDownload(it: AttachedPrescription) {
        Toast.makeText(context, R.string.download_start_msg, Toast.LENGTH_LONG).show()
        showLoader()
        pendingPrescription = it
        downloadReceiver?.let { receiver -> requireContext().unregisterReceiver(receiver) }
        createDownloadReceiver()
        requireContext().registerReceiver(
            downloadReceiver, IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE
            )
        )
        val downloadManager =
            requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(it.attachmentUrl)
        val request = DownloadManager.Request(uri)
        // The URL serves as both the notification title and the description.
        request.setDescription(it.attachmentUrl)
            .setTitle(it.attachmentUrl)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // Images go under Pictures and PDFs under Downloads. Other types get no explicit
        // destination.
        if (it.type == AttachmentType.image.toString()) {
            request.setDownloadDestination(
                Environment.DIRECTORY_PICTURES,
                it.attachmentUrl
            )
        } else if (it.type == AttachmentType.pdf.toString()) {
            request.setDownloadDestination(
                Environment.DIRECTORY_DOWNLOADS,
                it.attachmentUrl
            )
        }
        downloadId = downloadManager.enqueue(request)
    }

    private fun createDownloadReceiver() {
        // Missing extras default to -1, which does not match a stored id. On a match, the receiver
        // hides the loader and clears the in-flight flag, but it opens only images, from the path
        // buildDownloadFile rebuilds. A finished PDF is not opened here.
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadId == id) {
                    hideLoader()
                    pendingPrescription?.hasPendingDownloadRequest = false
                    buildDownloadFile(
                        Environment.DIRECTORY_PICTURES,
                        pendingPrescription?.attachmentUrl
                    )
                    if (pendingPrescription?.type == AttachmentType.image.toString()) {
                        AppUtils.openImage(
                            context,
                            buildDownloadFile(
                                Environment.DIRECTORY_PICTURES,
                                pendingPrescription?.attachmentUrl
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Path is relative to the public directory. For example, a URL ending in /rx/a.jpg with
     * Pictures lands in Pictures, then the fixed subfolder, then a.jpg. It throws if url is null.
     */
    private fun DownloadManager.Request.setDownloadDestination(dir: String, url: String?) {
        setDestinationInExternalPublicDir(
            dir,
            "1mg/" + getFileName(url!!)
        )
    }

    /**
     * Rebuilds the absolute path that setDownloadDestination produced, so completion and lookup
     * code find the same file.
     */
    private fun buildDownloadFile(dir: String, url: String?): File {
        return File(
            Environment.getExternalStorageDirectory().toString()
                    + "/" + dir + "/1mg/" + getFileName(url!!)
        )
    }

    private fun getFileName(filePath: String): String {
        val nameIndex = filePath.lastIndexOf("/")
        return filePath.substring(nameIndex + 1)
    }


    private fun showPatientDetails(details: List<Info>?) {
        // Cleared first so a repeated PatientDetailLoaded state replaces the rows instead of
        // appending duplicates.
        binding.patientDetailContainer.removeAllViews()
        if (!details.isNullOrEmpty()) {
            details.forEach {
                binding.patientDetailContainer.addView(createDetailView(it))
            }
        }
    }

    private fun createDetailView(info: Info): View {
        val inflater = layoutInflater
        // Inflated against the container for layout parameters, but not attached, because the
        // caller adds it with addView.
        val itemDetailBinding = ItemDetailBinding.inflate(inflater, binding.patientDetailContainer, false)
        itemDetailBinding.detailName.text = info.name
        itemDetailBinding.detailValue.text = info.value
        return itemDetailBinding.root
    }
}
