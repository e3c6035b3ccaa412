package com.garletor.bean;

/**
 * The event notice of MsgInitAppData (messageUp).
 */
public class UpMessage {
}
