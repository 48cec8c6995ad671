/*
 * Runs a question-and-answer screen for a chat consultation. User actions go to a lazily created
 * QuestionsPresenterImpl: option taps, checkbox changes, free and other text, search queries,
 * navigation, clear and submit. The fragment implements QuestionsView, so the presenter drives the
 * screen by toggling widget visibility, filling text, building radio buttons and swapping
 * RecyclerView adapters. The presenter is attached in onViewCreated, after the listeners are
 * wired, and detached in onDestroyView. The arguments Bundle carries either a conversation id or a
 * normal-chat flag, written by the two factory methods, and two updates, the scroll to bottom and
 * the selected-results refresh, are posted to run after a short delay.
 */
package com.daltetix.consultation.chat.onemgquestions

import android.app.SearchManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.daltetix.consultation.R

import kotlinx.android.synthetic.main.fragment_daltetix_questions.*

import unnamed.AppUtils
import unnamed.ErrorMessageHandler
import unnamed.QuestionsView
import unnamed.OptionsAdapter as SearchOptionsAdapter
import unnamed.SearchResultAdapter
import unnamed.CharSequenceUtils.INSTANCE as TextUtil
import io.reactivex.Observable
import com.jakewharton.rxbinding3.widget.textChangeEvents
import com.jakewharton.rxbinding3.widget.TextViewTextChangeEvent

class DalteTixQuestionsFragment : Fragment(), QuestionsView, SearchOptionsAdapter.CheckboxAdapterListener,
    SearchView.OnCloseListener, SearchResultAdapter.ResultListener {

    /**
     * Delay in milliseconds before notifySelectedResultsChanged refreshes the selected-results
     * list; the value 200 is posted as 200L.
     */
    private val refreshDelay = 200

    /**
     * Created on first use, normally the attachView call in onViewCreated; it belongs to the
     * fragment instance, so it outlives any single view and is attached and detached once per
     * view.
     */
    private val presenter by lazy { QuestionsPresenterImpl() }

    companion object {
        /**
         * Builds an instance bound to a conversation; getConversationId reads the id back, and
         * isNormalChat reads false because the flag key is absent.
         */
        fun newInstance(conversationId: String): DalteTixQuestionsFragment {
            val fragment = DalteTixQuestionsFragment()
            val args = Bundle()
            args.putString("conversation_id", conversationId)
            fragment.arguments = args

            return fragment
        }

        /**
         * Builds an instance with no conversation id, so isNormalChat returns true and
         * getConversationId returns an empty string.
         */
        fun newNormalChatInstance(): DalteTixQuestionsFragment {
            val fragment = DalteTixQuestionsFragment()
            val args = Bundle()
            args.putBoolean("is_normal_chat", true)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_daltetix_questions, container, false)
    }

    /**
     * Wires clicks, text and focus on the layout's widgets through the synthetic view cache, so it
     * must run after the view exists, which is why onViewCreated calls it.
     */
    private fun setupListeners() {
        newDiagnostic.setOnClickListener {
            presenter.onAddSearchText()
        }

        submitButton.setOnClickListener {
            presenter.submitAnswer()
        }

        nextQuestion.setOnClickListener {
            submitOtherAndNext()
        }

        previousQuestion.setOnClickListener {
            submitOtherAndPrevious()
        }

        // Every edit is pushed to the presenter trimmed, so "  fever " arrives as "fever"; text
        // set through setFreeText also passes through this watcher and is sent back.
        freeText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                presenter.setFreeText(text.toString().trim())
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        clearAll.setOnClickListener {
            presenter.clearAnswer()
        }

        // Gaining focus scrolls the page to the bottom; losing focus, as in the navigation
        // handlers, calls scrollToBottom(false), which does nothing.
        other.setOnFocusChangeListener { v, hasFocus ->
            scrollToBottom(hasFocus)
        }
    }

    /**
     * Posts the scroll 250 ms later on a Handler for the calling thread's looper, and the safe
     * call skips it if the view is gone by then. It scrolls to a y equal to the container's bottom
     * edge, not a measured content height.
     */
    fun scrollToBottom(shouldScroll: Boolean) {
        if (shouldScroll) {
            Handler().postDelayed(Runnable {
                scrollingContainer?.let { it.smoothScrollTo(0, it.bottom) }
            }, 250)
        }
    }

    override fun showQuestionsGroup() {
        questionsGroup.visibility = View.VISIBLE
        scrollingContainer!!.visibility = View.VISIBLE
    }

    override fun hideQuestionsGroup() {
        scrollingContainer!!.visibility = View.GONE
        questionsGroup!!.visibility = View.GONE
    }

    override fun showProgress() {
        progressBar!!.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar!!.visibility = View.GONE
    }

    override fun showDisclaimer(disclaimer: String) {
        this.disclaimer!!.apply {
            text = disclaimer
            visibility = View.VISIBLE
        }
    }

    override fun hideDisclaimer() {
        disclaimer!!.visibility = View.GONE
    }

    override fun showNormalChatMessage() {
        message!!.apply {
            visibility = View.VISIBLE
            setText(R.string.normal_chat_message)
        }
    }

    override fun displayMessage(message: String) {
        this.message!!.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    override fun hideMessage() {
        message!!.visibility = View.GONE
    }

    override fun showQuestion(text: String) {
        question.apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    override fun hideQuestion() {
        question!!.visibility = View.GONE
    }

    /**
     * Throws if the fragment has no arguments, so it must be built with one of the factories; for
     * newInstance the missing key yields false.
     */
    override fun isNormalChat() = arguments!!.getBoolean("is_normal_chat")

    override fun loadQuestionImage(imageUrl: String) {
        // The progress bar is hidden when the load succeeds or fails. Returning false from either
        // callback lets Glide continue its default handling of the target.
        showProgress()
        Glide.with(context!!).load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    hideProgress()
                    // Only a successful load reveals the image; on failure the image view keeps
                    // whatever visibility it had.
                    questionImage!!.visibility = View.VISIBLE
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar?.visibility = View.GONE
                    return false
                }
            })
            .into(questionImage!!)
    }

    override fun hideQuestionImage() {
        questionImage!!.visibility = View.GONE
    }

    override fun setOptionsHeader(header: String) {
        optionsHeader!!.apply {
            text = header
            visibility = View.VISIBLE
        }
    }

    /**
     * Restores the header only if it still holds text from an earlier setOptionsHeader.
     * hideOptionsHeader keeps the text, so hiding and then calling this brings the same header
     * back, while an empty header stays hidden.
     */
    override fun showOptionsHeaderIfNeeded() {
        val headerText = optionsHeader!!.text.toString()
        if (!TextUtil.isNullOrEmpty(headerText)) {
            optionsHeader!!.visibility = View.VISIBLE
        }
    }

    override fun hideOptionsHeader() {
        optionsHeader!!.visibility = View.GONE
    }

    /**
     * Builds one radio button per option and stores the option as its tag, so onOptionToggled can
     * hand the same object to the presenter. The listener is attached and the button added to the
     * group before isChecked is set, so a preselected option fires onOptionToggled at once and the
     * presenter hears onOptionChecked(option, true) during construction.
     */
    override fun addOptionView(option: QuestionModel.Question.Option.Values) {
        RadioButton(context).apply {
            setOnCheckedChangeListener { radiobutton, isChecked ->
                onOptionToggled(radiobutton, isChecked)
            }
            text = option.name
            tag = option
            val paddingSmall = this@DalteTixQuestionsFragment.resources.getDimensionPixelOffset(R.dimen.paddingSmall)
            val paddingBig = this@DalteTixQuestionsFragment.resources.getDimensionPixelOffset(R.dimen.paddingBig)
            // Padding order is left, top, right, bottom: small on the left, big on the other three
            // sides.
            setPadding(paddingSmall, paddingBig, paddingBig, paddingBig)
            optionsRadioGroup!!.addView(this)
            isChecked = option.isSelected
        }
    }

    override fun disableSubmit() {
        submitButton!!.isEnabled = false
    }

    override fun enableSubmit() {
        submitButton!!.isEnabled = true
    }

    /**
     * The label and caret are enabled together and tinted accent, while the disable variants tint
     * both greyish, so arrow and text match.
     */
    override fun enableNextQuestion() {
        nextQuestion!!.isEnabled = true
        rightCaret!!.isEnabled = true
        nextQuestion!!.setTextColor(ContextCompat.getColor(context!!, R.color.accent))
        ImageViewCompat.setImageTintList(
            rightCaret!!,
            AppCompatResources.getColorStateList(context!!, R.color.accent)
        )
    }

    override fun disableNextQuestion() {
        nextQuestion!!.isEnabled = false
        rightCaret!!.isEnabled = false
        nextQuestion!!.setTextColor(ContextCompat.getColor(context!!, R.color.greyish))
        ImageViewCompat.setImageTintList(
            rightCaret!!,
            AppCompatResources.getColorStateList(context!!, R.color.greyish)
        )
    }

    override fun enablePreviousQuestion() {
        previousQuestion!!.isEnabled = true
        leftCaret!!.isEnabled = true
        previousQuestion!!.setTextColor(ContextCompat.getColor(context!!, R.color.accent))
        ImageViewCompat.setImageTintList(
            leftCaret!!,
            AppCompatResources.getColorStateList(context!!, R.color.accent)
        )
    }

    override fun disablePreviousQuestion() {
        previousQuestion!!.isEnabled = false
        leftCaret!!.isEnabled = false
        previousQuestion!!.setTextColor(ContextCompat.getColor(context!!, R.color.greyish))
        ImageViewCompat.setImageTintList(
            leftCaret!!,
            AppCompatResources.getColorStateList(context!!, R.color.greyish)
        )
    }

    /**
     * Returns an empty string when there are no arguments or no conversation_id key, as for
     * newNormalChatInstance, so the result is never null.
     */
    override fun getConversationId() =
        (if (arguments != null) arguments?.getString("conversation_id") else "") ?: ""

    override fun setQuestionIndex(indexTitle: String) {
        questionIndex!!.text = indexTitle
    }

    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, context!!)
    }

    /**
     * Nested scrolling is off so the list scrolls with the surrounding scroll container rather
     * than on its own.
     */
    override fun showCheckboxGroup() {
        with(checkboxGroup!!) {
            visibility = View.VISIBLE
            isNestedScrollingEnabled = false
            setHasFixedSize(true) // Setting the field to true if it is known that changes in content of the adapter don't change the size of the RecyclerView
        }
    }

    override fun hideCheckboxGroup() {
        checkboxGroup!!.visibility = View.GONE
    }

    override fun showOptions() {
        optionsRadioGroup!!.visibility = View.VISIBLE
    }

    override fun hideOptions() {
        optionsRadioGroup!!.visibility = View.GONE
    }

    /**
     * getChildAt indexes the RecyclerView's currently laid-out children, not adapter positions, so
     * which must point at a row on screen. performClick goes through the checkbox's own click
     * handling, the same path as a user tap.
     */
    override fun clickCheckboxAt(which: Int) {
        ((checkboxGroup!!.findContainingViewHolder(
            checkboxGroup!!.getChildAt(which)
        ) as SearchOptionsAdapter.OptionViewHolder)
            .findItemView(R.id.checkbox) as CheckBox?)!!.performClick()
    }

    override fun showClearAll() {
        clearAll!!.visibility = View.VISIBLE
    }

    override fun hideClearAll() {
        clearAll!!.visibility = View.GONE
    }

    override fun isSearchFocused() = searchView!!.hasFocus()

    override fun showSelectedResultsGroup() {
        selectedResults!!.visibility = View.VISIBLE
    }

    override fun hideSelectedResults() {
        selectedResults!!.visibility = View.GONE
    }

    override fun showFreeText() {
        freeText!!.visibility = View.VISIBLE
    }

    override fun hideFreeText() {
        freeText!!.visibility = View.GONE
    }

    /**
     * Focus is cleared when the field is shown, so it does not start focused and trigger the
     * scroll to bottom.
     */
    override fun showOtherField() {
        other.apply {
            visibility = View.VISIBLE
            clearFocus()
        }
    }

    override fun hideOther() {
        other.visibility = View.GONE
    }

    override fun showCheckboxOptions(options: List<QuestionModel.Question.Option.Values>) {
        // Each call installs a new adapter with this fragment as its listener, so checkbox changes
        // come back through onOptionChecked.
        checkboxGroup.adapter = SearchOptionsAdapter(this, options)
    }

    override fun clearOptions() {
        optionsRadioGroup!!.removeAllViews()
    }

    /**
     * Both adapters must already be set by showCheckboxOptions and showSelectedResults, otherwise
     * the !! throws.
     */
    override fun refreshAdapters() {
        checkboxGroup!!.adapter!!.notifyDataSetChanged()
        selectedResults!!.adapter!!.notifyDataSetChanged()
    }

    override fun refreshCheckboxAdapter() {
        checkboxGroup!!.adapter!!.notifyDataSetChanged()
    }

    override fun showNewDiagnostic(searchTerm: String) {
        newDiagnostic.text = searchTerm
        newDiagnostic.visibility = View.VISIBLE
    }

    override fun hideNewDiagnostic() {
        newDiagnostic.visibility = View.GONE
    }

    override fun setFreeTextHint(placeholder: String) {
        freeText!!.hint = placeholder
    }

    override fun setOtherHint(placeholder: String?) {
        other!!.hint = placeholder
    }

    override fun setFreeText(text: String?) {
        freeText!!.setText(text)
    }

    override fun setOtherText(text: String?) {
        other!!.setText(text)
    }

    /**
     * Trimmed, like the free-text value.
     */
    override fun getOtherText() = other?.text.toString().trim()

    /**
     * RxBinding's textChangeEvents emits the current text as soon as it is subscribed to, then one
     * event per change.
     */
    override fun otherTextChanges(): Observable<TextViewTextChangeEvent> = other.textChangeEvents()

    override fun showEnterFreetextMessage() {
        Toast.makeText(context, getString(R.string.enter_freetext_message), Toast.LENGTH_LONG).show()
    }

    override fun showInvalidInputError() {
        Toast.makeText(context, getString(R.string.error_enter_valid_input), Toast.LENGTH_LONG).show()
    }

    override fun showOptionAlreadyPresent() {
        Toast.makeText(
            context,
            getString(R.string.option_already_present),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Checkbox callback from the options adapter; it forwards to the presenter with the arguments
     * reordered to option first.
     */
    override fun onOptionChecked(
        checked: Boolean,
        option: QuestionModel.Question.Option.Values
    ) {
        presenter.onOptionChecked(option, checked)
    }

    /**
     * Tapping a selected result asks the presenter to remove it by its name.
     */
    override fun onResultSelected(name: String) {
        presenter.removeSelected(name)
    }

    /**
     * Shared by every radio button built in addOptionView; the tag holds the option that button
     * was made for, and both checks and unchecks are reported to the presenter.
     */
    private fun onOptionToggled(buttonView: CompoundButton, isChecked: Boolean) {
        optionsRadioGroup!!.clearCheck()
        presenter.onOptionChecked(buttonView.tag
                as QuestionModel.Question.Option.Values,
            isChecked)
    }

    /**
     * Drops focus from the other field and hides the keyboard before asking the presenter for the
     * previous question; the focus loss does not scroll.
     */
    private fun submitOtherAndPrevious() {
        other!!.clearFocus()
        AppUtils.hideKeyboard(other!!)
        presenter.loadPreviousQuestion()
    }

    /**
     * Same steps as submitOtherAndPrevious, then asks the presenter to refresh the question.
     */
    private fun submitOtherAndNext() {
        other!!.clearFocus()
        AppUtils.hideKeyboard(other!!)
        presenter.refreshQuestion()
    }

    override fun notifyLastCheckboxInserted() {
        // Announces position itemCount - 1, so the new item must already be counted by the
        // adapter: with 5 items, position 4 is reported.
        checkboxGroup!!.adapter!!.notifyItemInserted(checkboxGroup!!.adapter!!.itemCount - 1)
    }

    /**
     * With 3 radio buttons this clears the group and then sets index 2. Setting isChecked fires
     * that button's listener, so the presenter hears the change through onOptionToggled, and an
     * empty group is left untouched.
     */
    override fun setLastOptionChecked(checked: Boolean) {
        val children = optionsRadioGroup!!.childCount
        if (children > 0) {
            optionsRadioGroup!!.clearCheck()
            (optionsRadioGroup!!.getChildAt(children - 1) as RadioButton).isChecked = checked
        }
    }

    /**
     * A new adapter is built per call with this fragment as ResultListener, which routes taps to
     * onResultSelected.
     */
    override fun showSelectedResults(selectedResults: List<String>) {
        this.selectedResults!!.adapter =
            SearchResultAdapter(
                this,
                selectedResults
            )
    }

    /**
     * After refreshDelay ms, notifies a full data change on the selected-results adapter; the safe
     * calls skip the refresh if the view is gone by then.
     */
    override fun notifySelectedResultsChanged(index: Int) {
        Handler().postDelayed(Runnable {
            selectedResults?.adapter?.notifyDataSetChanged()
        }, refreshDelay.toLong())
    }

    override fun hideSearch() {
        searchContainer.visibility = View.GONE
    }

    /**
     * Shows the search area and configures the SearchView from the hosting activity's searchable
     * configuration, so an activity must be attached.
     */
    override fun setupSearch() {
        searchContainer!!.visibility = View.VISIBLE
        val searchManager =
            context!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView!!.apply {
            setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
            setOnCloseListener(this@DalteTixQuestionsFragment)
            val searchTextView = findViewById<EditText>(R.id.search_src_text)
            // Replaces any existing input filters on the query field with a 50-character limit.
            searchTextView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
            // The search field starts unfocused, so isSearchFocused reports false until the user
            // taps it.
            clearFocus()
            setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                // Returning false leaves submission to SearchView's default handling.
                override fun onQueryTextSubmit(diagnoseTerm: String): Boolean {
                    return false
                }

                // Each keystroke reaches the presenter here, and so do queries set by clearSearch
                // or onClose; returning false keeps the default behaviour.
                override fun onQueryTextChange(diagnoseTerm: String): Boolean {
                    presenter.onSearchTextChanged(diagnoseTerm)
                    return false
                }
            })
        }
    }

    override fun notifySelectedItemRemoved(index: Int) {
        selectedResults!!.adapter!!.notifyItemRemoved(index)
    }

    /**
     * A null query with submit false empties the field without submitting, and the change still
     * reaches onQueryTextChange as an empty string.
     */
    override fun clearSearch() {
        searchView!!.setQuery(null, false)
    }

    /**
     * Clears the query; returning true tells SearchView the close was handled, so it skips its own
     * clearing and collapsing.
     */
    override fun onClose(): Boolean {
        searchView!!.setQuery(null, false)
        return true
    }

    /**
     * Listeners are wired before attachView, so the widgets already forward input once the
     * presenter is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        presenter.attachView(this)
    }

    override fun hideKeyboard() = AppUtils.hideKeyboard(searchView)

    /**
     * Pairs with attachView in onViewCreated, so the presenter is attached and detached once per
     * view lifetime.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }
}
