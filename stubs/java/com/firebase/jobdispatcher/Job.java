// Stand-in for the Firebase JobDispatcher library (com.firebase:firebase-jobdispatcher),
// written for this app. It holds only what the app calls.
package com.firebase.jobdispatcher;

/**
 * A job is just the service class to start; its tag is not kept.
 */
public class Job {

    private final Class<? extends JobService> service;

    private Job(Class<? extends JobService> service) {
        this.service = service;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    public static class Builder {

        private Class<? extends JobService> service;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Job build() {
            return new Job(service);
        }
    }
}
