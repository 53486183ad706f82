/*
 * Adds FirstLevel to OrariListViewFragment, with no new members.
 */
package com.quanonia.arteformat.fragments;

import com.quanonia.arteformat.utils.FirstLevel;

public class OrariListViewFirsLevelFragment extends OrariListViewFragment implements FirstLevel{
}
