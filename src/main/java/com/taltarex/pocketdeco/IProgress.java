/*
 * Receives a status text while some longer work runs.
 */
package com.taltarex.pocketdeco;

interface IProgress {
    void progress(String status);
}
