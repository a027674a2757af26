/*
 * Public-field holder pairing an int id with a question and its answer.
 */
package com.erp.vo;

public class Question {
	public int id;
	public String question;
	public String answer;
}
