// Stand-in for the maker's platform library (com.ralvalor.platform): a menu entry.
package com.ralvalor.platform.security.bean;

import java.io.Serializable;

public class Menu implements Serializable {
    private static final long serialVersionUID = 1L;
}
