package com.quanonia.arteformat.fragments;

/**
 * Empty placeholder fragment.
 */
public class DummyFragment extends AbstractFragment {
}
