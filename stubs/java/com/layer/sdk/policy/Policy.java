/* Stand-in for the messaging SDK's com.layer.sdk.policy.Policy: a blocking rule for one sender, compared by value. */
package com.layer.sdk.policy;

public class Policy {

    public enum PolicyType {
        BLOCK
    }

    private final PolicyType policyType;
    private final String sentByUserId;

    private Policy(PolicyType policyType, String sentByUserId) {
        this.policyType = policyType;
        this.sentByUserId = sentByUserId;
    }

    public static Builder builder(PolicyType policyType) {
        return new Builder(policyType);
    }

    public PolicyType getPolicyType() {
        return policyType;
    }

    public String getSentByUserId() {
        return sentByUserId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Policy)) return false;
        Policy other = (Policy) o;
        return policyType == other.policyType
                && (sentByUserId == null ? other.sentByUserId == null : sentByUserId.equals(other.sentByUserId));
    }

    @Override
    public int hashCode() {
        return 31 * policyType.hashCode() + (sentByUserId == null ? 0 : sentByUserId.hashCode());
    }

    @Override
    public String toString() {
        return "Policy{" + policyType + ", sentBy=" + sentByUserId + "}";
    }

    public static class Builder {
        private final PolicyType policyType;
        private String sentByUserId;

        private Builder(PolicyType policyType) {
            if (policyType == null) throw new IllegalArgumentException("policyType is null");
            this.policyType = policyType;
        }

        public Builder sentByUserId(String userId) {
            this.sentByUserId = userId;
            return this;
        }

        public Policy build() {
            return new Policy(policyType, sentByUserId);
        }
    }
}
