package com.almevio.common.model
