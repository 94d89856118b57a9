// Stand-in for the cloud OCR SDK's sign-in token; the stand-in sign-in never issues one.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
