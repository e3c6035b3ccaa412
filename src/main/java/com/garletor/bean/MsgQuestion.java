/*
 * Answer whose data lists the security questions, QuestionData.
 */
package com.garletor.bean;

public class MsgQuestion extends MsgBaseT<QuestionData> {
}
