package com.veldelin.app.entity;

/**
 * 常量
 */
public interface Constants {
}
