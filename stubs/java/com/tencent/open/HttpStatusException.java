// Stand-in for the Tencent SDK's HTTP status error.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
