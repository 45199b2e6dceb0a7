package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.careworker.data.GlassPriceBean

import org.codehaus.jackson.type.TypeReference

internal class ServiceForShortGlassPriceType : TypeReference<VitoJsonTemplateBean<GlassPriceBean>>()
