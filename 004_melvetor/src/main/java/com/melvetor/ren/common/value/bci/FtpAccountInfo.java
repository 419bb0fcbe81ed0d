package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;

public class FtpAccountInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String accountName;
    private String loginName;
    private boolean active;

    public FtpAccountInfo(String accountName, String loginName, boolean active) {
        this.accountName = accountName;
        this.loginName = loginName;
        this.active = active;
    }
}
