// Stand-in for the maker's platform library (com.ralvalor.platform): a Spring bean naming the application's
// menus and the paths open without sign-in.
package com.ralvalor.platform.security.provider;

import com.ralvalor.platform.security.bean.Menu;

import java.util.Collection;

public interface MenuProvider {

    Collection<Menu> provideAllMenus();

    Collection<String> provideAnonLink();
}
