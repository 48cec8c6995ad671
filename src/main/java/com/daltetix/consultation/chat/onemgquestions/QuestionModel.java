/*
 * Gson model of one question screen: a question plus flags for which navigation controls to show,
 * with an optional message and index title. Question holds a header, a type and one Option block.
 * Option in turn may carry a list of choices (Values), an Other entry and a FreeText entry. The
 * flags next, previous and shouldShowSubmitButton are read through shouldShow methods instead of
 * get accessors.
 */
package com.daltetix.consultation.chat.onemgquestions;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class QuestionModel {
    /**
     * The annotation maps the snake_case JSON key onto the Java field.
     */
    @SerializedName("index_title")
    public String indexTitle;
    @SerializedName("message")
    public String message;
    /**
     * No annotation, so the JSON key is "next"; a missing boolean stays false, which hides the
     * control.
     */
    public boolean next;
    public boolean previous;
    public Question question;
    /**
     * The field name differs from "show_submit_button", so without this annotation Gson would
     * leave it false.
     */
    @SerializedName("show_submit_button")
    public boolean shouldShowSubmitButton;

    public final String getIndexTitle() {
        return indexTitle;
    }

    public final String getMessage() {
        return message;
    }

    public final Question getQuestion() {
        return question;
    }

    public final void setIndexTitle(String indexTitle) {
        this.indexTitle = indexTitle;
    }

    public final void setNext(boolean next) {
        this.next = next;
    }

    public final void setPrevious(boolean previous) {
        this.previous = previous;
    }

    public final void setQuestion(Question question) {
        this.question = question;
    }

    public final void setShouldShowSubmitButton(boolean shouldShowSubmitButton) {
        this.shouldShowSubmitButton = shouldShowSubmitButton;
    }

    /**
     * Returns the raw flag; callers use it to decide visibility.
     */
    public final boolean shouldShowNext() {
        return next;
    }

    public final boolean shouldShowPrevious() {
        return previous;
    }

    public final boolean shouldShowSubmitButton() {
        return shouldShowSubmitButton;
    }

    @Keep
    public static final class Question {
        public String disclaimer;
        public Header header;
        public String id;
        /**
         * A single object, not a list; the list of choices lives inside it.
         */
        public Option option;
        /**
         * Gson matches the JSON string against QuestionType's SerializedName values, and an
         * unmatched string leaves type null.
         */
        public QuestionType type;

        public final String getDisclaimer() {
            return disclaimer;
        }

        public final Header getHeader() {
            return header;
        }

        public final String getId() {
            return id;
        }

        public final Option getOption() {
            return option;
        }

        public final QuestionType getType() {
            return type;
        }

        public final void setDisclaimer(String disclaimer) {
            this.disclaimer = disclaimer;
        }

        public final void setHeader(Header header) {
            this.header = header;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setOption(Option option) {
            this.option = option;
        }

        public final void setType(QuestionType type) {
            this.type = type;
        }

        @Keep
        public static final class Header {
            /**
             * No annotation, so the JSON must use "imageUrl" exactly.
             */
            public String imageUrl;
            public String text;

            public final String getImageUrl() {
                return imageUrl;
            }

            public final String getText() {
                return text;
            }

            public final void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public final void setText(String text) {
                this.text = text;
            }
        }

        @Keep
        public static final class Option {
            /**
             * Null when the JSON omits "free_text".
             */
            @SerializedName("free_text")
            public FreeText freeText;
            public String header;
            @SerializedName("other")
            public Other other;
            /**
             * Choices offered for selection; each entry carries its own selected state from the
             * JSON.
             */
            public List<Values> values;

            public final FreeText getFreeText() {
                return freeText;
            }

            public final String getHeader() {
                return header;
            }

            public final Other getOther() {
                return other;
            }

            public final List<Values> getValues() {
                return values;
            }

            public final void setFreeText(FreeText freeText) {
                this.freeText = freeText;
            }

            public final void setHeader(String header) {
                this.header = header;
            }

            public final void setOther(Other other) {
                this.other = other;
            }

            public final void setValues(List<Values> values) {
                this.values = values;
            }

            @Keep
            public static final class Values {
                public String id;
                /**
                 * Read from "selected", because the is-prefixed Java name would not match the key
                 * by itself.
                 */
                @SerializedName("selected")
                public boolean isSelected;
                public String name;

                public final String getId() {
                    return id;
                }

                public final String getName() {
                    return name;
                }

                public final boolean isSelected() {
                    return isSelected;
                }

                public final void setId(String id) {
                    this.id = id;
                }

                public final void setName(String name) {
                    this.name = name;
                }

                public final void setSelected(boolean isSelected) {
                    this.isSelected = isSelected;
                }
            }

            @Keep
            public static final class Other {
                /**
                 * There is no setter for name, so only Gson fills it.
                 */
                public String name;
                public String placeholder;
                /**
                 * A list of strings, unlike FreeText's single text value.
                 */
                public List<String> text;

                public final String getName() {
                    return name;
                }

                public final String getPlaceholder$app_prodRelease() {
                    return placeholder;
                }

                public final List<String> getText() {
                    return text;
                }

                public final void setPlaceholder$app_prodRelease(String placeholder) {
                    this.placeholder = placeholder;
                }

                public final void setText(List<String> text) {
                    this.text = text;
                }
            }

            @Keep
            public static final class FreeText {
                /**
                 * Kept apart from text, so getText never returns the placeholder.
                 */
                public String placeholder;
                public String text;

                public final String getPlaceholder$app_prodRelease() {
                    return placeholder;
                }

                public final String getText() {
                    return text;
                }

                public final void setPlaceholder$app_prodRelease(String placeholder) {
                    this.placeholder = placeholder;
                }

                public final void setText(String text) {
                    this.text = text;
                }
            }
        }
    }
}
