/*
 * An ArrayList of ExtraMenu under its own name, with no added members.
 */
package com.quanonia.arteformat.beans;

import java.util.ArrayList;

public class ExtraMenus extends ArrayList<ExtraMenu> {

}
