/*
 * Adds FirstLevel to OrariItinerarioFragment, with no new members.
 */
package com.quanonia.arteformat.fragments;

import com.quanonia.arteformat.utils.FirstLevel;

public class OrarioItinerarioFirstLevelFragment extends OrariItinerarioFragment implements FirstLevel {
}
