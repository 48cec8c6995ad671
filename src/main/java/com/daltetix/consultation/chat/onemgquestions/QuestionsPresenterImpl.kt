/*
 * Drives a step-by-step questionnaire screen. It fetches a question for the view's consultation id
 * off the main thread, renders it according to its QuestionType, collects the user's choices into
 * an Answer, and posts that Answer back. Each fetch result replaces answer with a fresh Answer and
 * stores the question's type and id. Later calls such as loadPreviousQuestion, refreshQuestion,
 * canSubmit and submitAnswer depend on those values, so a question must have loaded first. For
 * searchable multi-select questions, allOptions keeps the full list, visibleOptions is the
 * filtered list on screen, and selectedTexts holds the labels of picked items. attachView must
 * come first, because nearly every method dereferences view with !!.
 */
package com.daltetix.consultation.chat.onemgquestions

import com.daltetix.consultation.chat.onemgquestions.QuestionModel.Question
import com.daltetix.consultation.chat.onemgquestions.QuestionModel.Question.Option
import com.daltetix.consultation.chat.onemgquestions.QuestionModel.Question.Option.Other
import com.jakewharton.rxbinding3.widget.TextViewTextChangeEvent as ApiResult
import unnamed.QuestionService as QuestionDataSource
import unnamed.QuestionRepository
import unnamed.QuestionsView
import unnamed.DisposableUtils.INSTANCE as RxUtils
import android.text.TextUtils as TextUtil
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Holds per-question state that is shared between the asynchronous fetch callbacks and the view's
 * input callbacks. Much of this state is overwritten when a new question is rendered.
 */
class QuestionsPresenterImpl {

    private var view: QuestionsView? = null
    private val interactor: QuestionDataSource = QuestionRepository()
    /**
     * Replaced by a new, empty Answer on every fetch result. User input builds up here until
     * submitAnswer posts it.
     */
    private var answer: Answer? = null
    /**
     * Chooses the branch taken in canSubmit and onTextChanged, and whether the search-label
     * helpers run at all.
     */
    private var questionType: QuestionType? = null
    /**
     * Sent with previous and next fetches and with the submit; those calls throw if they run
     * before any question has arrived.
     */
    private var questionId: String? = null
    private var questionSubscription: Disposable? = null
    private var loadSubscription: Disposable? = null
    private var searchSubscription: Disposable? = null
    /**
     * Set only by showMultiSelectWithSearch. It is changed in place (cleared and refilled) rather
     * than reassigned, and notifyOptionsChanged follows each change.
     */
    private var visibleOptions: MutableList<Option.Values>? = null
    /**
     * The question's own values list for the search type. It is the input to every search and the
     * source that resetVisibleOptions restores from.
     */
    private var allOptions: MutableList<Option.Values>? = null
    /**
     * Trimmed text of the last search that returned no options. onAddSearchText adds it as a
     * custom entry.
     */
    private var lastSearchText: String? = null
    /**
     * Labels of picked items for the search type. The newest label is inserted at index 0.
     */
    private var selectedTexts: MutableList<String>? = null
    /**
     * An extra entry appended to single- and multi-select lists when the question has an Other.
     * canSubmit reads its isSelected flag to decide whether the typed other text is saved.
     */
    private var otherOption: Option.Values? = null
    private var clickSubscription: Disposable? = null

    /**
     * Minimum trimmed length for a query to be searched. With 1, "   " resets the list, while " a"
     * searches with the untrimmed " a".
     */
    val minSearchLength = 1

    /**
     * If the view reports the questionnaire as finished, only the completed layout is shown and
     * nothing is fetched. Otherwise the first load starts at once, so the view must already be
     * able to supply its consultation id.
     */
    fun attachView(view: QuestionsView) {
        this.view = view
        if (view.isQuestionnaireCompleted()) {
            view.hideQuestionLayout()
            view.showCompletedLayout()
        } else {
            loadQuestion()
        }
    }

    fun detachView() {
        view = null
        // The fetch and search callbacks also check isViewAttached before touching the view.
        RxUtils.disposeAll(clickSubscription, questionSubscription, searchSubscription, loadSubscription)
    }

    fun isViewAttached() = view != null


    /**
     * The request runs on the io scheduler, and results arrive on the main thread, so the view
     * calls in the callbacks run on the UI thread.
     */
    private fun loadQuestion() {
        view!!.showLoading()
        loadSubscription = interactor.fetchQuestion(view!!.getConsultationId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { onFetchResult(it) }, Consumer { onFetchError(it) })
    }

    /**
     * Sends the current questionId through fetchQuestionPair. The response takes the same
     * onFetchResult path as the first load, so it replaces answer, questionType and questionId.
     */
    fun loadPreviousQuestion() {
        view!!.showLoading()
        questionSubscription = interactor.fetchQuestionPair(view!!.getConsultationId(), questionId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { onFetchResult(it) }, Consumer { onFetchError(it) })
    }

    /**
     * The consultation id is read through a safe call. If it is null, no request is made and
     * questionSubscription is set to null.
     */
    fun refreshQuestion() {
        view!!.showLoading()
        questionSubscription = view?.getConsultationId()?.let {
            interactor.fetchNextQuestion(it, questionId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { onFetchResult(it) }, Consumer { onFetchError(it) })

        }
    }

    /**
     * Ends loading and hands the throwable to the view. No presenter state is rolled back.
     */
    private fun onFetchError(e: Throwable) {
        if (isViewAttached()) {
            view!!.hideLoading()
            view!!.showError(e)

        }
    }

    /**
     * Same handling as onFetchError, used for the submit request.
     */
    private fun onAnswerFailure(e: Throwable) {
        if (isViewAttached()) {
            view!!.hideLoading()
            view!!.showError(e)

        }
    }

    /**
     * answer is reset before anything else, so choices from the previous question never carry
     * over. Type and id are stored even when no view is attached; only the rendering needs a view.
     * A model with no question is shown only when its message is non-empty.
     */
    private fun onFetchResult(model: QuestionModel) {
        answer = Answer()
        if (model.question != null) {
            questionType = model.question!!.type
            questionId = model.question!!.id
            if (isViewAttached()) {
                showQuestion(model)
            }
        } else {
            if (isViewAttached() && !TextUtil.isEmpty(model.message)) {
                showServerMessage(model)
            }
        }
    }

    /**
     * With an empty message, the response model is treated as the next question and rendered
     * through refreshAfterMessage. Otherwise the message replaces the question layout.
     */
    private fun onPostResult(model: QuestionModel) {
        if (isViewAttached()) {
            view!!.apply {
                hideLoading()
                if (TextUtil.isEmpty(model.message)) {
                    refreshAfterMessage(model)
                } else {
                    showMessage(model.message)
                }
            }
        }
    }

    /**
     * Its only caller checks TextUtils.isEmpty first, which also rules out null, so the !! cannot
     * fail.
     */
    private fun showMessage(message: String?) {
        view!!.run {
            hideQuestionLayout()
            displayMessage(message!!)
        }
    }

    /**
     * Rewrites visibleOptions in place. On hits, the add-text prompt is hidden. On a null or empty
     * result, the query is remembered trimmed while the prompt shows it as typed: searching " foo
     * " stores "foo" but displays " foo ".
     */
    private fun onSearchResult(options: List<Option.Values>?, text: String) {
        if (isViewAttached()) {
            visibleOptions!!.clear()
            if (!options.isNullOrEmpty()) {
                visibleOptions!!.addAll(options!!)
                view!!.hideAddSearchText()

            } else {
                lastSearchText = text.trim()
                view!!.showAddSearchText(text)
                view!!.hideOptionHeader()

            }
            view!!.notifyOptionsChanged()

        }
    }

    private fun onSearchResultError(e: Throwable) {
        if (isViewAttached()) {
            view!!.showError(e)
        }
    }

    /**
     * The other option counts as selected whenever the field holds text. For single-select the
     * radio state follows that flag. For multi-select, checkOtherOption is called on every change,
     * including when the text has just been cleared. This relies on otherOption being set, which
     * addOtherOption does before it subscribes.
     */
    private fun onTextChanged(qo: ApiResult) {
        if (isViewAttached()) {
            otherOption!!.run {
                isSelected = !TextUtil.isEmpty(qo.text)
                when (questionType) {
                    QuestionType.SINGLE_SELECT -> view!!.setOtherChecked(isSelected)
                    QuestionType.MULTI_SELECT -> {
                        view!!.checkOtherOption()

                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun onTextError(e: Throwable) {
    }

    /**
     * model.question is non-null here, because onFetchResult calls this only inside its null
     * check. Button visibility comes straight from the model's shouldShow flags.
     */
    private fun showQuestion(model: QuestionModel) {
        view!!.apply {
            hideMessage()
            hideLoading()
            showQuestionLayout()
            showIndexTitle(model.indexTitle)
            setNextVisible(model.shouldShowNext())
            setPreviousVisible(model.shouldShowPrevious())
            setSubmitVisible(model.shouldShowSubmitButton())
            showQuestionContent(model.question!!)

        }
    }

    private fun showServerMessage(model: QuestionModel) {
        view!!.apply {
            hideLoading()
            hideQuestionLayout()
            displayMessage(model.message!!)
        }
    }

    /**
     * The question must carry a header, because of the !!. A missing disclaimer is simply hidden.
     */
    private fun showQuestionContent(question: Question) {
        showDisclaimer(question.disclaimer)
        showQuestionHeader(question.header!!)
        showOptions(question)

    }

    private fun showQuestionHeader(header: Question.Header) {
        showHeaderText(header)
        showHeaderImage(header)

    }

    private fun showHeaderImage(header: Question.Header) {
        val url = header.imageUrl
        if (!TextUtil.isEmpty(url)) {
            view!!.loadHeaderImage(url!!)

        } else {
            view!!.hideHeaderImage()

        }
    }

    private fun showHeaderText(header: Question.Header) {
        val message = header.text
        if (!TextUtil.isEmpty(message)) {
            view!!.setHeaderText(message!!)

        } else {
            view!!.hideHeaderText()

        }
    }

    /**
     * The question must carry an option. Types other than these four leave the option area
     * unchanged, apart from the header set above.
     */
    private fun showOptions(question: Question) {
        val type = question.type
        val option = question.option!!
        setHeader(option.header)
        val values = option.values
        val other = option.other
        when (type) {
            QuestionType.MULTI_SELECT_WITH_SEARCH -> showMultiSelectWithSearch(values, other)
            QuestionType.SINGLE_SELECT -> showSingleSelect(values, other)
            QuestionType.FREE_TEXT -> showFreeTextQuestion(option.freeText)
            QuestionType.MULTI_SELECT -> showMultiSelect(values, other)
            else -> {
            }
        }
    }

    private fun showDisclaimer(disclaimer: String?) {
        if (!TextUtil.isEmpty(disclaimer)) {
            view!!.setDisclaimer(disclaimer!!)
        } else {
            view!!.hideDisclaimer()
        }
    }

    private fun showIndexTitle(title: String?) {
        if (!TextUtil.isEmpty(title)) {
            view!!.setIndexTitle(title!!)
        }
    }

    /**
     * The other entry is appended to values before rendering, so it becomes the last radio button.
     * showMultiSelectOptions fills the radio group and skips any value whose name is empty.
     */
    private fun showSingleSelect(values: MutableList<Option.Values>?, other: Other?) {
        addOtherOption(other, values)
        view!!.run {
            hideSearchLayout()
            hideFreeTextInput()
            hideCheckboxList()
            showMultiSelectOptions(values)
        }
    }

    /**
     * Same as single-select, but the values go to the checkbox list and the radio group is hidden.
     */
    private fun showMultiSelect(values: MutableList<Option.Values>?, other: Other?) {
        addOtherOption(other, values)
        view!!.run {
            hideSearchLayout()
            hideFreeTextInput()
            hideRadioGroup()
            showOptionList(values)
        }
    }

    /**
     * No other entry is appended for this type. Instead, texts the Other already carries are added
     * to selectedTexts and answer.other. toMutableList makes a separate list that holds the same
     * Option.Values objects, so filtering never changes allOptions, while an isSelected change
     * shows in both lists. values must be non-null here.
     */
    private fun showMultiSelectWithSearch(values: MutableList<Option.Values>?, other: Other?) {
        view!!.run {
            showSearchLayout()
            hideFreeTextInput()
        }

        selectedTexts = mutableListOf()
        if (other != null) addOtherTexts(other) else view!!.hideClearAll()
        view!!.setSelectedTexts(selectedTexts!!)
        allOptions = values
        visibleOptions = values!!.toMutableList()
        showOptionList(visibleOptions)
        view!!.hideRadioGroup()
        view!!.hideOtherInput()

    }

    /**
     * Hides every choice-based control, then shows the input only if the option has a free-text
     * configuration.
     */
    private fun showFreeTextQuestion(freeText: QuestionModel.Question.Option.FreeText?) {
        view!!.run {
            hideSearchLayout()
            hideRadioGroup()
            hideCheckboxList()
            hideOtherInput()

        }
        showFreeTextOptions(freeText)
    }

    private fun showFreeTextOptions(freeText: QuestionModel.Question.Option.FreeText?) {
        if (freeText != null) {
            showFreeText(freeText.text)
            showPlaceholder(freeText.placeholder)
            view!!.showFreeTextInput()
        } else {
            view!!.hideFreeTextInput()
        }
    }

    /**
     * Ignored until the first question arrives, because answer is created in onFetchResult.
     */
    fun setFreeText(freeText: String) {
        if (answer != null) {
            answer!!.freeText = freeText
        }
    }

    /**
     * An empty or missing prefill is passed as null rather than skipped, so setFreeTextInput is
     * called for every free-text question.
     */
    private fun showFreeText(freeText: String?) {
        if (!TextUtil.isEmpty(freeText)) {
            view!!.setFreeTextInput(freeText!!)
        } else {
            view!!.setFreeTextInput(null)
        }
    }

    /**
     * Unlike the prefill, an empty placeholder makes no call at all.
     */
    private fun showPlaceholder(placeholder: String?) {
        if (!TextUtil.isEmpty(placeholder)) {
            view!!.setFreeTextHint(placeholder!!)
        }
    }

    private fun setHeader(text: String?) {
        if (!TextUtil.isEmpty(text)) {
            view!!.showOptionHeader(text!!)
        } else {
            view!!.hideOptionHeader()
        }
    }

    /**
     * Clears the group before adding, so buttons from a previously rendered question are not kept
     * beside the new ones.
     */
    private fun showMultiSelectOptions(values: List<Option.Values>?) {
        view!!.clearRadioGroup()
        if (!values.isNullOrEmpty()) {
            view!!.showRadioGroup()
            values!!
                    .filterNot { TextUtil.isEmpty(it.name) }
                    .forEach { view!!.addRadioButton(it) }
        } else {
            view!!.hideRadioGroup()
        }
    }

    private fun showOptionList(options: List<Option.Values>?) {
        if (!options.isNullOrEmpty()) {
            view!!.run {
                showCheckboxList()
                setCheckboxOptions(options!!)
            }
        } else {
            view!!.hideCheckboxList()

        }
    }

    /**
     * Creates a new Option.Values carrying only the Other's name and appends it to the question's
     * own values list. The prefill is set before subscribeToClicks, and the text-change
     * subscription is renewed for each question that has an Other.
     */
    private fun addOtherOption(other: Other?, values: MutableList<Option.Values>?) {
        if (other != null) {
            otherOption = Option.Values().apply { name = other.name }
            values!!.add(otherOption!!)
            setOtherText(other)
            showOtherPlaceholder(other)
            view!!.showOtherInput()
            subscribeToClicks()
        } else {
            otherOption = null
            view!!.hideOtherInput()
        }
    }

    /**
     * An empty placeholder is passed as null, so the hint is set on every call.
     */
    private fun showOtherPlaceholder(other: Other) {
        val placeholder = other.placeholder
        if (!TextUtil.isEmpty(placeholder)) {
            view!!.setOtherHint(placeholder!!)

        } else {
            view!!.setOtherHint(null)

        }
    }

    /**
     * Disposes the previous subscription first, so only one listener is active at a time. skip(1)
     * ignores the first emitted event, and only later events reach onTextChanged.
     */
    private fun subscribeToClicks() {
        RxUtils.dispose(clickSubscription)
        clickSubscription = view!!.otherTextChanges()
                .skip(1)
                .subscribe(Consumer { onTextChanged(it) }, Consumer { onTextError(it) })


    }

    /**
     * Only the first element of the Other's text list is used as the prefill.
     */
    private fun setOtherText(other: Other) {
        val text = other.text
        if (!text.isNullOrEmpty() && !TextUtil.isEmpty(text!![0])) {
            view!!.setOtherInputText(text[0])

        } else {
            view!!.setOtherInputText(null)

        }
    }

    /**
     * Copies the Other's texts into selectedTexts and into answer.other, creating that set if it
     * is absent. The local other shadows the parameter.
     */
    private fun addOtherTexts(other: Other) {
        val selectedOther = other.text
        if (selectedOther != null) {
            selectedTexts!!.addAll(selectedOther)
            updateOtherState()
            val other = answer!!.other ?: HashSet<String>(0).also { answer!!.other = it }
            other.addAll(selectedOther)
        } else {
            view!!.hideClearAll()

        }
    }

    /**
     * Shows or hides the clear-all control and the label area together, depending on whether any
     * label remains.
     */
    private fun updateOtherState() {
        if (selectedTexts!!.isEmpty()) {
            view!!.run {
                hideClearAll()
                hideSelectedTexts()
            }
        } else {
            view!!.run {
                showClearAll()
                showSelectedTexts()
            }
        }
    }


    private fun setNextVisible(shouldShowNext: Boolean) {
        if (shouldShowNext) {
            view!!.showNextButton()
        } else {
            view!!.hideNextButton()
        }
    }

    private fun setPreviousVisible(shouldShowPrevious: Boolean) {
        if (shouldShowPrevious) {
            view!!.showPreviousButton()
        } else {
            view!!.hidePreviousButton()
        }
    }

    private fun setSubmitVisible(shouldShowSubmitButton: Boolean) {
        if (shouldShowSubmitButton) {
            view!!.showSubmitButton()
        } else {
            view!!.hideSubmitButton()
        }
    }

    /**
     * Searches run only while the view reports search as enabled.
     */
    fun onSearchTextChanged(text: String) {
        if (view!!.isSearchEnabled()) {
            search(text)
        }
    }

    /**
     * Any pending search is disposed first, so an older, slower query cannot overwrite the results
     * of the newer one.
     */
    private fun search(text: String?) {
        disposeSearch()
        if (TextUtil.isEmpty(text)) {
            resetVisibleOptions()
            return
        }

        if (text!!.trim().length < minSearchLength) {
            resetVisibleOptions()
        } else {
            searchMedicines(text)
        }

    }

    /**
     * Restores the full list in place rather than replacing the list object.
     */
    private fun resetVisibleOptions() {
        visibleOptions!!.clear()
        visibleOptions!!.addAll(allOptions!!)
        view!!.notifyOptionsChanged()

    }

    private fun disposeSearch() {
        RxUtils.dispose(searchSubscription)
    }

    /**
     * Hands the query and the full list to the interactor. The untrimmed text is passed on to
     * onSearchResult.
     */
    private fun searchMedicines(text: String) {
        val s = interactor.saveOptionValues(text, allOptions!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        searchSubscription = s.subscribe(Consumer(
                fun(options: List<Option.Values>) = onSearchResult(options, text)),
            Consumer(::onSearchResultError))
    }

    /**
     * The option's id, not its name, is what goes into answer.selectedOptions.
     */
    fun onOptionChecked(option: Option.Values, isChecked: Boolean) {
        val name = option.id
        val selectedOptions = answer!!.selectedOptions

        if (isChecked) {
            addSelection(option, name, selectedOptions)
        } else {
            removeSelection(option, name, selectedOptions)
        }
    }

    private fun onOptionSelectedForSearch(option: Option.Values) {
        if (questionType == QuestionType.MULTI_SELECT_WITH_SEARCH) {
            addSearchSelection(option.name)
        }
    }

    /**
     * Duplicate labels are ignored. A new label goes to index 0, which is why the view is told
     * about position 0.
     */
    private fun addSearchSelection(name: String?) {
        selectedTexts?.run {

            if (!contains(name)) {
                add(0, name!!)
                view!!.notifySelectedTextInserted(0)
                view!!.showSelectedTexts()
                view!!.showClearAll()

            }
        }
    }

    /**
     * The duplicate error also shows when selectedTexts is null, because the != false test passes
     * for both true and null.
     */
    fun onAddSearchText() {
        if (selectedTexts?.contains(lastSearchText) != false) {
            view!!.showAlreadyAddedError()
        } else {
            addSearchSelection(lastSearchText)
            view!!.hideAddSearchText()
            view!!.clearSearchText()
            resetVisibleOptions()
            view!!.hideKeyboard()
            addCustomOther(lastSearchText)
        }
    }

    /**
     * Creates answer.other on first use, then adds lastSearchText if it is not already there.
     */
    private fun addCustomOther(name: String?) {

        if (answer!!.other == null) {
            answer!!.other = HashSet()
        }

        val other = answer!!.other
        if (!other!!.contains(name)) {
            other.add(lastSearchText!!)
        }
    }

    /**
     * An option with an empty id only sets the other entry's flag. Any other option's id goes into
     * answer.selectedOptions, which is created on first use.
     */
    private fun addSelection(option: Option.Values, name: String?, selectedOptions: MutableSet<String>?) {
        onOptionSelectedForSearch(option)
        if (!TextUtil.isEmpty(name)) {
            val selections = selectedOptions ?: HashSet<String>().apply { answer!!.selectedOptions = this }
            selections.add(name!!)
        } else {
            otherOption?.isSelected = true
        }
    }

    /**
     * The else branch also runs when selectedOptions is still null, so the other entry's flag is
     * cleared even for a regular option.
     */
    private fun removeSelection(option: Option.Values, name: String?, selectedOptions: MutableSet<String>?) {
        unselectOption(option)
        if (selectedOptions != null && !TextUtil.isEmpty(name)) {
            selectedOptions.remove(name)
        } else {
            otherOption?.isSelected = false
        }
    }

    private fun unselectOption(option: Option.Values) {
        if (questionType == QuestionType.MULTI_SELECT_WITH_SEARCH) {
            removeSearchSelection(option.name)
        }
    }

    /**
     * The index is taken before removal, so the view receives the label's old position. When the
     * last label goes, the label area and clear-all are hidden.
     */
    private fun removeSearchSelection(name: String?) {

        selectedTexts?.run {
            val index = indexOf(name)
            remove(name)

            if (index != -1) {
                view!!.notifySelectedTextRemoved(index)
            }
            if (isEmpty()) {
                view!!.hideSelectedTexts()
                view!!.hideClearAll()
            }

        }
    }

    /**
     * Looks up the removed label by name, ignoring case, in allOptions. A match is unselected and
     * its id removed from the answer. No match means the label came from typed text, so it is
     * removed from answer.other instead. The visible list is then updated at its own index.
     */
    fun removeSelected(name: String) {
        val index = selectedTexts!!.indexOf(name)
        selectedTexts!!.remove(name)
        view!!.notifySelectedTextRemoved(index)
        val optionIndex = indexInAllOptions(name)
        if (optionIndex != -1) {
            allOptions!![optionIndex].isSelected = false
            answer!!.selectedOptions?.remove(allOptions!![optionIndex].id)
        } else {
            removeOther(name)
        }
        val visibleIndex = indexInVisibleOptions(name)
        if (visibleIndex != -1) {
            visibleOptions!![visibleIndex].isSelected = false
            view!!.notifyOptionChanged(visibleIndex)
        }

    }

    private fun removeOther(name: String) {
        answer!!.other!!.remove(name)
    }

    /**
     * Comparison ignores case, and every option must have a non-null name.
     */
    private fun indexInAllOptions(name: String): Int {
        allOptions!!.forEachIndexed { index, values ->
            if (values.name!!.equals(name, ignoreCase = true)) {
                return index
            }
        }
        return -1
    }

    private fun indexInVisibleOptions(name: String): Int {
        visibleOptions!!.forEachIndexed { index, values ->
            if (values.name!!.equals(name, ignoreCase = true)) {
                return index
            }
        }
        return -1
    }

    /**
     * This check also changes answer. For single- and multi-select, it saves the other input when
     * the other entry is selected and otherwise sets answer.other to null, before checking. Any
     * type outside the four returns false.
     */
    fun canSubmit(): Boolean {
        var hasAnswer = false
        if (answer != null) {
            when (questionType) {
                QuestionType.FREE_TEXT -> hasAnswer = hasFreeText()

                QuestionType.MULTI_SELECT, QuestionType.SINGLE_SELECT -> {
                    if (otherOption?.isSelected == true) {
                        saveOtherAnswer()
                    } else {
                        answer!!.other = null
                    }
                    hasAnswer = hasAnswer()
                }
                QuestionType.MULTI_SELECT_WITH_SEARCH -> hasAnswer = hasAnswer()

                else -> {
                }
            }
        }
        return hasAnswer
    }

    /**
     * Either set having one entry is enough. For example, no checked options but one other text
     * passes.
     */
    private fun hasAnswer(): Boolean {
        return if (answer!!.run {
                    (selectedOptions == null
                            || selectedOptions!!.isEmpty()) && (other == null || other!!.isEmpty())
                }) {
            view!!.showNoSelectionError()
            false
        } else {
            true
        }
    }

    /**
     * Shows the empty-text error when no free text was entered.
     */
    private fun hasFreeText(): Boolean {
        if (answer == null) {
            return false
        }
        with(answer!!) {
            return if (TextUtil.isEmpty(freeText)) {
                view!!.showEmptyFreeTextError()
                false
            } else {
                true
            }
        }
    }

    /**
     * Replaces answer.other with a one-element set rather than merging. Empty input leaves it
     * unchanged.
     */
    private fun saveOtherAnswer() {
        if (answer == null || TextUtil.isEmpty(view!!.getOtherText())) {
            return
        }

        val other = HashSet<String>(1)
        other.add(view!!.getOtherText())
        answer!!.other = other
    }

    /**
     * canSubmit runs first because it both validates the answer and settles answer.other before
     * the Answer is sent.
     */
    fun submitAnswer() {
        if (canSubmit()) {
            view!!.showLoading()
            val consultationId = view!!.getConsultationId()
            interactor.submitAnswer(consultationId, questionId!!, answer!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { onPostResult(it) }, Consumer { onAnswerFailure(it) })


        }
    }

    /**
     * Passes the post response through onFetchResult, so it replaces answer and questionId like a
     * normal fetch.
     */
    private fun refreshAfterMessage(model: QuestionModel) {
        view!!.apply {
            hideMessage()
            onFetchResult(model)
            showQuestionLayout()

        }
    }

    /**
     * Needs allOptions and selectedTexts to be set, which happens only after a search-type
     * question has been rendered. The answer's sets are emptied rather than set to null.
     */
    fun clearAnswer() {
        allOptions!!.forEach { it.isSelected = false }
        selectedTexts!!.clear()
        view!!.run {
            notifySelectedTextsCleared()
            notifyOptionsChanged()
            hideClearAll()
        }
        if (answer!!.other != null) {
            answer!!.other!!.clear()
        }
        if (answer!!.selectedOptions != null)
            answer!!.selectedOptions!!.clear()
    }
}
