package com.lantalor.smarthome.controller;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
