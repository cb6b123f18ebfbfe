/*
 * Holds one bookmarked question with its subject and answer, all fixed at construction; the
 * bookmark rows and description screen read them through the getters.
 */
package com.obvelia.medical.obvelia.model;

public class BookMarkQuestions {

    private final String subject;
    private final String question;
    private final String answer;

    public BookMarkQuestions(String subject, String question, String answer) {
        this.subject = subject;
        this.question = question;
        this.answer = answer;
    }

    public String getSubject() { return subject; }
    public String getQuestion() { return question; }
    public String getAnswer() { return answer; }
}
