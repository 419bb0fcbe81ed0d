/*
 * Electronic signature record: the signer's full name and user name, the date, the signature type
 * and mode, and the comment given with the change.
 */
package com.melvetor.ren.domain;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.common.enums.isolate.SignatureModeEnum;
import com.melvetor.ren.common.enums.isolate.SignatureTypeEnum;
import java.io.Serializable;

public class ElectronicSignature implements Serializable {

	private static final long serialVersionUID = 1L;

	private String changeComment;
	private LocalizedDate date;
	private SignatureModeEnum mode;
	private SignatureTypeEnum type;
	private String userFullName;
	private String userName;

	public ElectronicSignature() {
	}

	/**
	 * arg2 is stored as the date, and the arguments come in a different order from the fields,
	 * with the full name before the user name.
	 */
	public ElectronicSignature(String userFullName, String userName, LocalizedDate arg2, SignatureTypeEnum type, SignatureModeEnum mode, String changeComment) {
		this.userFullName = userFullName;
		this.userName = userName;
		this.date = arg2;
		this.type = type;
		this.mode = mode;
		this.changeComment = changeComment;
	}
}
