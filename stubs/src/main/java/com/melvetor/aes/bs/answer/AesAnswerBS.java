// Stand-in for the expert system API (com.melvetor.aes): the service of expertise answers.
package com.melvetor.aes.bs.answer;

/**
 * The service of expertise answers.
 */
public interface AesAnswerBS {
}
