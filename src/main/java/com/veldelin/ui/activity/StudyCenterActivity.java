package com.veldelin.ui.activity;

/**
 * 学习中心
 */
public class StudyCenterActivity extends AbsSubActivity {
}
