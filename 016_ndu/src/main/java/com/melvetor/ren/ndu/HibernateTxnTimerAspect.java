/*
 * Times each method matched by the @Transactional annotation pointcut and prints totals once
 * NduImport.run() returns normally. doAround measures wall-clock milliseconds around proceed and
 * adds them to two instance counters in finally, so calls that throw are counted too; nothing
 * resets the counters.
 */
package com.melvetor.ren.ndu;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class HibernateTxnTimerAspect {
  
  @Around("@annotation(org.springframework.transaction.annotation.Transactional)")
  public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
    long startMilis = System.currentTimeMillis();

    try {
      Object returned = pjp.proceed();
  
      return returned;
    } catch (Throwable t) {
        throw t;
    } finally {
       long totalMilis = System.currentTimeMillis() - startMilis;
       addTxnTime(totalMilis);
    }
  }

  private long totalTransactions = 0;
  private long totalTransactionTimes = 0;
  
  private void addTxnTime(long totalMilis) {
    totalTransactions++;
    totalTransactionTimes += totalMilis;
  }
  @AfterReturning("execution(public void com.melvetor.ren.ndu.NduImport.run())")
  public void doAfterFinishedImporting() {
    /* print stats */
    System.out.println("------------------------------------------");
    System.out.println("Total hibernate txn time " + (double)totalTransactionTimes / 1000);
    System.out.println("Total number of hibernate transactions " + totalTransactions);
    // Divides the total milliseconds by the count and by 1000; e.g. 3 transactions totalling 4500
    // ms print 1.50, and with no transactions the double division prints NaN.
    System.out.printf("Average hibernate transaction time %3.2f\n", (double)totalTransactionTimes / totalTransactions / 1000);
    System.out.println("------------------------------------------");
  }
}
