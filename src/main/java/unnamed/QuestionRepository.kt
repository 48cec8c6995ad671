/*
 * Serves a conversation's question flow and a local search over option values, each as an RxJava
 * Single. Every public method wraps a blocking private call in Single.fromCallable, so work starts
 * only on subscription and thrown exceptions become errors. The network calls fill a DreUrls
 * template with the conversation and question ids and send an authenticated request through
 * RequestFactory and ResponseBodyReader. They then parse the body into a QuestionModel with the
 * shared Gson instance.
 */
package unnamed

import io.reactivex.Single
import com.daltetix.consultation.chat.onemgquestions.Answer
import com.daltetix.consultation.chat.onemgquestions.QuestionModel
import com.daltetix.consultation.chat.onemgquestions.QuestionModel.Question.Option.Values
import java.util.Locale
import java.util.concurrent.Callable

class QuestionRepository : QuestionService {

    override fun fetchQuestion(conversationId: String): Single<QuestionModel> = Single.fromCallable(Callable<QuestionModel> {
        get(
            conversationId
        )
    })


    /**
     * Reads through fetchFollowUpQuestion, which uses the drePreviousUrl template.
     */
    override fun fetchQuestionPair(conversationId: String, questionId: String): Single<QuestionModel> = Single.fromCallable(Callable<QuestionModel> {
        fetchFollowUpQuestion(
            conversationId,
            questionId
        )
    })
        

    /**
     * Performs no network call or storage; it only filters the given list in memory when
     * subscribed.
     */
    override fun saveOptionValues(searchTerm: String, diagnosisList: List<Values>) : Single<List<Values>> {
        return Single.fromCallable(Callable<List<Values>> {
            filterDiagnoses(
                searchTerm,
                diagnosisList
            )
        })
    }
        

    override fun submitAnswer(conversationId: String, questionId: String, answer: Answer) : Single<QuestionModel> {
        return Single.fromCallable(Callable<QuestionModel> {
            postAnswer(conversationId, questionId, answer)
        })
    }

    override fun fetchNextQuestion(conversationId: String, questionId: String) : Single<QuestionModel> {
        return Single.fromCallable(Callable<QuestionModel> {
            fetchQuestionDetail(conversationId, questionId)
        })
    }

    /**
     * Keeps, in list order, each value whose name contains the input, with both sides lower-cased
     * in the default locale. An empty input keeps every value, and a null name throws through !!.
     * The capacity 10 is only an initial size, not a limit. Example: the input "fev" matches the
     * name "Fever".
     */
    private fun filterDiagnoses(input: String, list: List<Values>) : List<Values> {
        val filtered = ArrayList<Values>(10)
        for (values in list) {
            if (values.name!!.lowercase(Locale.getDefault()).contains(input.lowercase(Locale.getDefault()))) {
                filtered.add(values)
            }
        }
        return filtered
    }

    private fun get(conversationId: String) : QuestionModel {
        val url = String.format(ApiEndpoints.DreUrls.dreUrl, conversationId)
        val response = ResponseBodyReader.instance.executeRequest(RequestFactory.INSTANCE.buildAuthGetRequest(url))
        return GsonUtils.gsonObject.fromJson(response, QuestionModel::class.java)
    }

    private fun fetchQuestionDetail(conversationId: String, questionId: String) : QuestionModel {
        val url = String.format(ApiEndpoints.DreUrls.dreNextUrl, conversationId, questionId)
        val response = ResponseBodyReader.instance.executeRequest(RequestFactory.INSTANCE.buildAuthGetRequest(url))
        return GsonUtils.gsonObject.fromJson(response, QuestionModel::class.java)
    }

    private fun fetchFollowUpQuestion(conversationId: String, questionId: String) : QuestionModel {
        val url = String.format(ApiEndpoints.DreUrls.drePreviousUrl, conversationId, questionId)
        val response = ResponseBodyReader.instance.executeRequest(RequestFactory.INSTANCE.buildAuthGetRequest(url))
        return GsonUtils.gsonObject.fromJson(response, QuestionModel::class.java)
    }

    /**
     * The Answer is serialized with Gson and sent as the body of an authenticated PUT, and the
     * response body is parsed as a QuestionModel.
     */
    private fun postAnswer(conversationId: String, questionId: String, answer: Answer) : QuestionModel {
        val url = String.format(ApiEndpoints.DreUrls.dreResponseUrl, conversationId, questionId)
        val json = GsonUtils.gsonObject.toJson(answer, Answer::class.java)
        val response = ResponseBodyReader.instance.executeRequest(RequestFactory.INSTANCE.buildAuthPutRequest(url, json))
        return GsonUtils.gsonObject.fromJson(response, QuestionModel::class.java)
    }
}
