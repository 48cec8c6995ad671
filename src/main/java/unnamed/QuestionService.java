/*
 * Declares question-flow calls, each returning an RxJava Single: fetch a question by id, fetch the
 * next or paired question for a chosen option, submit an answer, and save option values.
 */
package unnamed;

import com.daltetix.consultation.chat.onemgquestions.Answer;
import com.daltetix.consultation.chat.onemgquestions.QuestionModel;

import io.reactivex.Single;
import java.util.List;

public interface QuestionService {
    Single<QuestionModel> fetchNextQuestion(String questionId, String optionId);

    Single<QuestionModel> fetchQuestion(String questionId);

    Single<QuestionModel> fetchQuestionPair(String questionId, String optionId);

    Single<QuestionModel> submitAnswer(String questionId, String optionId, Answer answer);

    Single<List<QuestionModel.Question.Option.Values>> saveOptionValues(String questionId, List<QuestionModel.Question.Option.Values> values);
}
