package com.ralbelio.careworker.data;

import java.io.Serializable;

/**
 * 功能分组
 */
public class GroupFuns implements Serializable {
}
