package com.cyvidor.xycfapiao.Bean;

/**
 * Event: show the invoice tab.
 */
public class ShowFapiaoBean {
}
