package com.evtenex.ui.fragment;

/**
 * Shows its "value" argument, as SampleFragmentFirst.
 */
public class SampleFragmentThird extends SampleFragmentFirst {
}
