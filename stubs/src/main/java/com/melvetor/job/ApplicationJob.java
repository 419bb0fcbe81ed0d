// Stand-in for the maker's job framework (com.melvetor.job): the job an update step runs in. The steps
// here only receive it and hand it on, so it declares no member.
package com.melvetor.job;

public interface ApplicationJob {
}
