/*
 * Role data the game submits through U8User.submitExtraData, handed on to the user plug-in. The
 * plug-in here reads none of it, so it carries no fields yet.
 */
package com.u8.sdk;

public class UserExtraData {
}
