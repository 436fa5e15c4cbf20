/*
 * Holds the result code of the note upload reply.
 */
package com.melvaren.onescholar.tool.bean;

/**
 * result 1 = 成功
 */
public class ToolNoteUploadBean {

	private int result;

	public int getResult() {
		return result;
	}
}
