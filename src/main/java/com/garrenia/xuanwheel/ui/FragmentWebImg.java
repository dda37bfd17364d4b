/*
 * Empty class marked deprecated, with no members at all.
 */
package com.garrenia.xuanwheel.ui;

@Deprecated
public class FragmentWebImg {}
