// Stand-in for the Branch deep-link service's error type (io.branch.referral.BranchError).
package io.branch.referral;

public class BranchError {
}
