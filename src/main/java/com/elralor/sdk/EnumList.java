package com.elralor.sdk;

import java.util.List;

public interface EnumList<E extends Enum<E>> extends List<E>, KotlinList {
}
