/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only what app.sdk.FacebookShare
 * and SDK.FumoSDKManager use.
 */
package com.facebook.share.model;

public class GameRequestContent {
    private final String message;

    private GameRequestContent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public enum ActionType {
        ASKFOR
    }

    /** The share sheet carries only the message, whatever the action type. */
    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message);
        }
    }
}
