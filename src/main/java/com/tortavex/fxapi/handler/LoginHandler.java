package com.tortavex.fxapi.handler;

/**
 * Adds nothing of its own. All behaviour comes from BaseLoginHandler.
 */
public class LoginHandler extends BaseLoginHandler {}
