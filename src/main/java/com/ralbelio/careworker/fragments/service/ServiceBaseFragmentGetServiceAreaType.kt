package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean

import org.codehaus.jackson.type.TypeReference

internal class ServiceBaseFragmentGetServiceAreaType : TypeReference<VitoJsonTemplateBean<ArrayList<Map<String, String>>>>()
