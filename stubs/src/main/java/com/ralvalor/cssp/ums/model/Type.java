// Stand-in for the account server UMS (com.ralvalor.cssp.ums): the kinds of terminal.
package com.ralvalor.cssp.ums.model;

public enum Type {
    USBKey, PHONE, PAD, ROUTE, TF
}
