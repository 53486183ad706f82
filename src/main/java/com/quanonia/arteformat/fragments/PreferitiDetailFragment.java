/*
 * Adds FirstLevel to DetailFragment, with no new members.
 */
package com.quanonia.arteformat.fragments;

import com.quanonia.arteformat.utils.FirstLevel;

public class PreferitiDetailFragment extends DetailFragment implements FirstLevel {
}
