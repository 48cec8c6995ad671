package unnamed;

import com.daltetix.consultation.chat.onemgquestions.Answer;
import com.daltetix.consultation.chat.onemgquestions.QuestionModel;

import java.util.List;

/**
 * Question-flow calls. Each delivers one QuestionModel, or a list of option values,
 * asynchronously.
 */
public interface QuestionService {
    Observable2<QuestionModel> fetchNextQuestion(String questionId, String optionId);

    Observable2<QuestionModel> fetchQuestion(String questionId);

    Observable2<QuestionModel> fetchQuestionPair(String questionId, String optionId);

    /**
     * Submitting an answer yields a QuestionModel in reply.
     */
    Observable2<QuestionModel> submitAnswer(String questionId, String optionId, Answer answer);

    Observable2<List<QuestionModel.Question.Option.Values>> saveOptionValues(String questionId, List<QuestionModel.Question.Option.Values> values);
}
