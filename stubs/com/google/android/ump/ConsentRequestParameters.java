// Stand-in for the User Messaging Platform SDK, which is not served here: no consent server is
// reached; consent is answered as not required, so ads may be requested, and no form is available.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
